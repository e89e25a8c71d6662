package unnamed;

/**
 * ReloadThread for the friend tab: refetches the friend feed, shows its rebuilt list focused in
 * place of either list (the feed list is still shown on the tab's first visit), then hides the
 * loading indicator.
 */
final class FriendLoader extends Thread {
	private FeedScreen owner;

	FriendLoader(FeedScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.friendItems = null;
		FeedScreen.fetchFriendFeed(owner);
		owner.components.removeElement(owner.friendList);
		owner.components.removeElement(owner.feedList);
		FeedScreen.showFriendFeed(owner);
		owner.feedList.focused = false;
		owner.friendList.focused = true;
		owner.friendList.focus();
		owner.addComponent(owner.friendList);
		App.hideLoading();
	}
}
