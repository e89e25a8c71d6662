package unnamed;

final class ReloadThread extends Thread {

  private FeedScreen owner;

  ReloadThread(FeedScreen owner) {
    this.owner=owner;
  }

  /**
   * Refetches the feed, swaps in a rebuilt focused list, then hides the loading indicator.
   */
  public final void run() {
    owner.feedItems=null;
    FeedScreen.fetchFeed(owner);
    owner.components.removeElement(owner.feedList);
    FeedScreen.showFeed(owner);
    if(owner.friendList!=null) {
      owner.friendList.focused=false;
    }
    owner.feedList.focused=true;
    owner.feedList.focus();
    owner.addComponent(owner.feedList);
    App.hideLoading();
  }
}
