/*
 * Shows a screen with a top bar for the player (avatar, name, a link and a detail value), a
 * two-tab strip and a paged message list for the selected tab. update moves focus among the top
 * bar, the tabs and the visible list by navigator actions, and onAction rebuilds lists or requests
 * another page. Paging state is static, so it outlives any one instance. Reloads run on background
 * threads that call back through the static fetch and show helpers. The second tab's list is
 * fetched only the first time that tab is chosen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FeedScreen extends BaseScreen {

  /**
   * Page requested from App; each load overwrites it with App.currentPage, so onAction's decrement
   * or increment counts from the page App reports.
   */
  private static int feedPage = 1;

  private static int pageSize = 10;

  private static int feedPageCount;

  private static int feedPageTotal;

  private static int friendPage = 1;

  private static int friendPageSize = 10;

  private static int friendPageCount;

  private static int friendPageTotal;

  public TopBar topBar;

  public Tab feedList;

  public Tab friendList;

  private Tab tabs;

  public Vector feedItems;

  public Vector friendItems;

  private int listTop;

  public FeedScreen() {
    screenType = 1;
    try {
      // listTop tracks the next free y: first below the top bar plus one pixel for the divider
      // that paint draws, then below the tab strip by the same 25 passed to createTabs.
      listTop = contentTop;
      buildTopBar();
      addComponent(topBar);
      listTop = topBar.y + topBar.height;
      listTop++;
      softkeyLabels = new String[] { "\u83dc\u5355",
          "\u8fd4\u56de\u6e38\u620f" };
      // Must run before buildFeedList, which iterates feedItems.
      loadFeed();
      font = Theme.titleFont;
      tabs = createTabs(
          "\u73a9\u5bb6\u52a8\u6001",
          "\u597d\u53cb\u52a8\u6001",
          left, listTop, contentWidth, 25, 6);
      listTop += 25;
      buildFeedList();
      addComponent(feedList);

      // Focus starts on the tab strip; the top bar and the list only gain it through update's
      // navigation.
      topBar.panel.focused = false;
      feedList.focused = false;
      tabs.focused = true;
      tabs.focus();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void buildTopBar() {
    topBar = new TopBar(contentTop, contentWidth);
    final Image avatar = MessageStore.scaleImage(App.avatarImage, 35, 35);
    topBar.setAvatar(avatar);
    ItemCell info = new ItemCell();
    info.font = Theme.titleFont;
    info.marginLeft = 5;
    info.addText(App.player.name, 0);
    info.addLink(
      "(\u4fee\u6539)",
      0x59A9DE);
    // The link just appended is also registered in buttons, so it can be selected and reported
    // through the listener.
    info.buttons.addElement(info.items.lastElement());
    info.addText(
        new StringBuffer(String.valueOf(App.player.detail)).append(App.player.detailUnit)
            .toString(), 0);
    topBar.setInfo(info);
    topBar.panel.listener = this;
  }

  private void buildFeedList() {
    feedList = new MessageList();
    feedList.setWidth(contentWidth);
    feedList.showScrollBar = true;
    feedList.focused = false;
    feedList.listener = this;
    // The list reaches down to contentHeight + 25; for example contentHeight 250 and listTop 70
    // give a height of 205.
    feedList.setBounds(left, listTop, contentWidth, (contentHeight + 25) - listTop);
    for (int i = 0; i < feedItems.size(); i++) {
      final FeedEntry feedEntry = (FeedEntry) feedItems.elementAt(i);
      final ListItem item = new ListItem();
      item.width = feedList.width;
      final ItemCell cell = new ItemCell();
      cell.font = Theme.bodyFont;
      item.setCell(cell);
      cell.focusable = false;
      cell.marginTop = 2;
      cell.marginLeft = 2;
      MessageStore.fillCell(cell, feedEntry.content, cell.width, 0);
      item.setCell(cell);
      feedList.addRow(item);
      item.setCell(cell);
    }
    // An empty page gets a placeholder row and no pager; otherwise the pager row receives the
    // counts loadFeed copied from App.
    if (feedItems.size() == 0) {
      feedList.addRow(MessageStore.createEmptyRow(feedList.width, width / 40));
    } else {
      MessageStore.addPager(feedList, width, feedPageCount, feedPageTotal);
    }
  }

  private void buildFriendList() {
    friendList = new MessageList();
    friendList.setWidth(contentWidth);
    friendList.showScrollBar = true;
    friendList.focused = false;
    friendList.listener = this;
    friendList.setBounds(left, listTop, contentWidth, (contentHeight + 25) - listTop);
    for (int i = 0; i < friendItems.size(); i++) {
      final FeedEntry feedEntry = (FeedEntry) friendItems.elementAt(i);
      final ListItem item = new ListItem();
      item.width = friendList.width;
      final ItemCell cell = new ItemCell();
      cell.font = Theme.bodyFont;
      item.setCell(cell);
      cell.focusable = false;
      cell.marginTop = 2;
      cell.marginLeft = 2;
      MessageStore.fillCell(cell, feedEntry.content, cell.width, 0);
      item.setCell(cell);
      friendList.addRow(item);
      item.setCell(cell);
    }
    if (friendItems.size() == 0) {
      friendList.addRow(MessageStore.createEmptyRow(friendList.width, width / 40));
      return;
    } else {
      MessageStore.addPager(friendList, width, friendPageCount, friendPageTotal);
      return;
    }
  }

  private void loadFeed() {
    // App.pageCount and App.currentPage are read right after the call, so they describe this load.
    feedItems = App.loadFeed(feedPage, pageSize);
    feedPageCount = App.pageCount;
    feedPage = feedPageTotal = App.currentPage;
  }

  private void refreshFeed() {
    // ReloadThread hides the loading indicator once it has swapped in the rebuilt list.
    App.showLoading();
    new ReloadThread(this).start();
  }

  private void refreshFriendFeed() {
    App.showLoading();
    new FriendLoader(this).start();
  }

  public final void update() {
    super.update();
    if (topBar.panel.focused) {
      // Action 6 (down) leaves the top bar. It is rebuilt from the current player data and focus
      // returns to the tabs.
      if (Navigator.current.action == 6) {
        tabs.focused = true;
        components.removeElement(topBar);
        topBar = null;
        buildTopBar();
        addComponent(topBar);
        topBar.panel.focused = false;
        return;
      } else if (Navigator.current.action == 8) {
        // Action 8 is passed to the top bar panel; any other action leaves the top bar focused and
        // unchanged.
        topBar.panel.update();
      }
    } else if (tabs.focused) {
      tabs.update();
      // Action 6 moves focus into the selected tab's list at row 0; action 1 moves it up to the
      // top bar's first item. Other actions keep focus on the tabs.
      switch (Navigator.current.action) {
        case 6:
          tabs.focused = false;
          if (tabs.selectedIndex == 0) {
            feedList.focused = true;
            feedList.select(0);
          } else if (tabs.selectedIndex == 1) {
            friendList.focused = true;
            friendList.select(0);
          }
          return;
        case 1:
          tabs.focused = false;
          topBar.panel.focused = true;
          topBar.panel.select(0);
          return;
      }
    } else if (feedList.focused) {
      // Action 1 (up) on the first row hands focus back to the tabs and clears the list selection
      // with -1.
      if (Navigator.current.action == 1 && feedList.selectedIndex == 0) {
        feedList.focused = false;
        tabs.focused = true;
        feedList.select(-1);
      } else {
        feedList.update();
      }
    } else if (friendList != null && friendList.focused) {
      if (Navigator.current.action == 1 && friendList.selectedIndex == 0) {
        friendList.focused = false;
        tabs.focused = true;
        friendList.select(-1);
      } else {
        friendList.update();
      }
    }
  }

  public final void onAction(Object canvas, int action) {
    super.onAction(canvas, action);
    // Any action reported by the top bar panel sets the controller's next screen to 1.
    if (canvas == topBar.panel) {
      App.controller.nextScreen = 1;
    } else if (canvas == tabs) {
      // Switching tabs rebuilds the chosen list from items already held and leaves it unfocused
      // with no selection, so focus stays on the tabs. Removing a list that is not in components
      // leaves the Vector unchanged.
      if (tabs.selectedIndex == 0) {
        components.removeElement(friendList);
        components.removeElement(feedList);
        buildFeedList();
        components.addElement(feedList);
        if (friendList != null) {
          friendList.focused = false;
        }
        feedList.focused = false;
        feedList.select(-1);
      } else if (tabs.selectedIndex == 1) {
        // The first visit to the second tab starts a background fetch instead of building a list
        // from nothing.
        if (friendItems == null) {
          refreshFriendFeed();
        } else {
          components.removeElement(friendList);
          components.removeElement(feedList);
          buildFriendList();
          components.addElement(friendList);
          friendList.focused = false;
          if (feedList != null) {
            feedList.focused = false;
          }
          friendList.select(-1);
        }
      }
    }

    TextItem selected;
    ListItem item;
    // Pager rows are kind 1. When one of their buttons is selected, a button whose text equals the
    // label compared here moves back a page and any other moves forward; the page is then
    // refetched.
    if (canvas == feedList) {
      switch ((selected = feedList.getSelected()).kind) {
        case 1:
          if ((selected instanceof ListItem) && (item = (ListItem) selected).cell.selectedIndex != -1) {
            if (((TextItem) item.cell.buttons.elementAt(item.cell.selectedIndex)).text.equals(
              "\u4e0a\u4e00\u9875")) {
              feedPage--;
              refreshFeed();
              return;
            }
            feedPage++;
            refreshFeed();
          }
          return;
      }
    } else if (canvas == friendList) {
      switch ((selected = friendList.getSelected()).kind) {
        case 1:
          if ((selected instanceof ListItem) && (item = (ListItem) selected).cell.selectedIndex != -1) {
            if (((TextItem) item.cell.buttons.elementAt(item.cell.selectedIndex)).text.equals(
              "\u4e0a\u4e00\u9875")) {
              friendPage--;
              refreshFriendFeed();
              return;
            }
            friendPage++;
            refreshFriendFeed();
          }
          return;
      }
    }
  }

  public final void paint(final Graphics graphics) {
    super.paint(graphics);
    graphics.setFont(Theme.bodyFont);
    graphics.setColor(11908533);
    // One-pixel divider directly below the top bar, in the row that listTop skips in the
    // constructor.
    graphics.fillRect(0, topBar.y + topBar.height, width, 1);
  }

  public final void onEnter() {
    App.resume();
  }

  public final void onHide() {
    super.onHide();
  }

  public final void onLeave() {
    super.onLeave();
  }

  /**
   * Static so ReloadThread can reach the private loader and list builder.
   */
  static void fetchFeed(FeedScreen screen) {
    screen.loadFeed();
  }

  static void showFeed(FeedScreen screen) {
    screen.buildFeedList();
  }

  /**
   * Same steps as loadFeed, applied to the friend paging state.
   */
  static void fetchFriendFeed(FeedScreen screen) {
    screen.friendItems = App.loadFriendFeed(friendPage, friendPageSize);
    friendPageCount = App.pageCount;
    friendPage = friendPageTotal = App.currentPage;
  }

  static void showFriendFeed(FeedScreen screen) {
    screen.buildFriendList();
  }
}
