package unnamed;

final class ReloadThread extends Thread {

  private Updater owner;

  ReloadThread(Updater owner) {
    this.owner=owner;
  }

  /**
   * Refetches Updater data, swaps in a rebuilt focused list, then hides the loading indicator.
   */
  public final void run() {
    Updater.data=null;
    Updater.fetch();
    owner.components.removeElement(owner.list);
    Updater.rebuildList(owner);
    if(owner.otherList!=null) {
      owner.otherList.focused=false;
    }
    owner.list.focused=true;
    owner.list.refresh();
    owner.add(owner.list);
    App.hideLoading();
  }
}
