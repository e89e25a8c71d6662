/*
 * Shows a send button, two tabs and one list below them: tab 0 lists a page of the user's
 * messages, and tab 1 lists recent system messages or, after the view-more link, every page of
 * them. The message data lives in static Vectors filled by loadMessages and fetchPage, and the
 * lists are rebuilt from those Vectors. ListSwitchThread and MenuSwitchThread do the fetch and
 * rebuild off the calling thread, behind a loading indicator. update moves focus from the send
 * button to the tabs to the shown list, and onAction handles the picks. MessageStore read marks
 * make a message that once arrived with status 1 keep that status on later loads until it is
 * opened.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageScreen extends BaseScreen {

	/**
	 * Paging for the user's messages is static, shared by every instance and replaced on each
	 * loadMessages.
	 */
	private static int pageNo = 1,pageSize=10,rowCount,pageTotal;
	/**
	 * Paging for system messages: fetchPage and fetchSize are sent, while totalSize and totalPages
	 * are what App reported; one fetchPage serves both recent and view-more modes.
	 */
	private int fetchPage=1,fetchSize=10,totalSize,totalPages;
	
	private Tab tabs;
	public Tab myList;
	public Tab systemList;
	
	/**
	 * Rows of myList are built in this Vector's order, so myList.selectedIndex indexes it directly
	 * in onAction.
	 */
	public static Vector messages;
	public static Vector systemItems;
	public static Vector allSystemItems;
	
	/**
	 * Message the last list pick was about; onAction clears it on every call, and deleteSelected
	 * reads it later when the confirm dialog is accepted.
	 */
	public static MessageItem selected=null;
	private boolean viewingMore =false;
	private TextButton sendButton;
	/**
	 * Maps a message id to the Integer MessageStore record id that deleteById needs.
	 */
	private static Hashtable readMarks;
	/**
	 * Running y during layout; after the constructor it is the top of the list area used by
	 * setBounds.
	 */
	private int contentY;

	public MessageScreen() {
		super();
		screenType = 2;
		title = "消息";
		// Must run before buildMyList, which reads messages; it fetches on the constructing
		// thread.
		loadMessages();
		font = Theme.textFont;
		contentY=contentTop+2;
		sendButton = new TextButton("发消息",Theme.buttonFont,Theme.buttonFont.stringWidth("发消息"));
		sendButton.style=1;
		sendButton.x = left + (contentWidth - sendButton.width) / 2;
		sendButton.y = contentY;
		sendButton.height=21;
		sendButton.focused=false;
		addComponent(sendButton);
		contentY+=sendButton.height;

		contentY+=2;
		tabs=createTabs("我的消息", "系统消息",left, contentY, contentWidth, 25, 0x06);
		contentY+=25;
		buildMyList();
		addComponent(myList);
		myList.focused=false;
	}

	/**
	 * Builds a new list on each call, so callers first remove the old one from components. Every
	 * message row gets View at button index 0 and Delete at index 1, which onAction reads from
	 * cell.selectedIndex; only status-1 rows add the new icon.
	 */
	public final void buildMyList(){
		myList=new MessageList();
		myList.setWidth(contentWidth);
		myList.showScrollBar=true;
		myList.focused=false;
		myList.listener=this;
		for (int i = 0; i < messages.size(); i++) {
			MessageItem message = (MessageItem) messages.elementAt(i);
			ListItem iRow = new ListItem();
			iRow.width = myList.width;
			ItemCell iCell = new ItemCell();
			iCell.marginLeft = 5;
			iCell.marginBottom = 2;
			iCell.marginTop = 2;
			iCell.font = Theme.textFont;
			iCell.showBorder= false;
			
			iRow.setCell(iCell);
			
			if(message.status==1){
				iCell.addText(message.sender, 0);
				iCell.addItem(new IconItem(App.newIcon));
				iCell.addRightText(MessageStore.formatTime(message.time),0);				
				iCell.addText(MessageStore.wrapText(message.content, iCell.width, iCell.font), 0);
				
				TextItem detailBtnItem = iCell.addText("查看", 0x59A9DE);
				iCell.buttons.addElement(iCell.items.lastElement());
				TextItem deleteBtnItem = new TextItem(0x59A9DE,"删除",iCell.font);
				iCell.addItem(deleteBtnItem);
				// Delete sits 10 px to the right of View on the same line.
				deleteBtnItem.x = detailBtnItem.x+detailBtnItem.width+10;
				iCell.buttons.addElement(iCell.items.lastElement());
				iCell.focused = false;
			}else{
				iCell.addText(message.sender, 0);
				iCell.addRightText(MessageStore.formatTime(message.time),0);
				iCell.addText(MessageStore.wrapText(message.content, iCell.width, iCell.font), 0);
				
				TextItem detailBtnItem = iCell.addText("查看", 0x59A9DE);
				iCell.buttons.addElement(iCell.items.lastElement());
				TextItem deleteBtnItem = new TextItem(0x59A9DE,"删除",iCell.font);
				iCell.addItem(deleteBtnItem);
				deleteBtnItem.x = detailBtnItem.x+detailBtnItem.width+10;
				iCell.buttons.addElement(iCell.items.lastElement());
				iCell.focused = false;
			}
			iCell.layout(0);
			iRow.setCell(iCell);
			myList.addRow(iRow);
			iRow.setCell(iCell);
		}
		
		// A placeholder row takes the place of the pager when the page holds no messages.
		int tt=messages.size();
		if(tt==0){
			myList.addRow(MessageStore.createEmptyRow(myList.width,width/40));
		}else{
			MessageStore.addPager(myList, width, rowCount, pageTotal);
		}
		// The list height runs from contentY to 25 px below contentHeight.
		myList.setBounds(left, contentY, contentWidth, contentHeight+25-contentY);
		myList.focused=false;
	}
	private void buildSystemList(){
		systemList=new MessageList();
		systemList.setWidth(contentWidth);
		systemList.showScrollBar=true;
		systemList.focused=false;
		systemList.listener=this;
		Vector msgs=viewingMore?allSystemItems:systemItems;
		int tt=msgs.size();
		for (int i = 0; i < tt; i++) {
			MessageItem message = (MessageItem) msgs.elementAt(i);
			ListItem iRow = new ListItem();
			iRow.width = systemList.width;
			ItemCell iCell = new ItemCell();
			iCell.marginLeft = 5;
			iCell.marginBottom = 2;
			iCell.marginTop = 2;
			iCell.font = Theme.textFont;
			iCell.showBorder= false;
			iRow.setCell(iCell);

			iCell.addText("系统", 0);
			iCell.addRightText(message.time,0);
			iCell.addText(MessageStore.wrapText(message.content, iCell.width, iCell.font), 0);
			iCell.focused = false;
			iCell.layout(0);
			iRow.setCell(iCell);
			systemList.addRow(iRow);
			iRow.setCell(iCell);
		}
		
		// In view-more mode the list ends with the pager; otherwise it ends with a kind-1 row
		// holding the 查看更多 link, after a notice row if there are no recent items.
		if(viewingMore){
			if(allSystemItems.size()==0){
				systemList.addRow(MessageStore.createEmptyRow(systemList.width,width/40));
			}else{
				MessageStore.addPager(systemList, width, totalSize, totalPages);
			}
		}else{
			if(systemItems.size()==0){
				systemList.addRow(MessageStore.createNoticeRow(systemList.width,width/40,"没有最新的系统消息，请点击查看更多"));
			}
			ListItem iRow = new ListItem();
			iRow.kind=1;
			iRow.width = systemList.width;
			ItemCell iCell = new ItemCell();
			iCell.marginLeft = width/40;
			iCell.marginBottom = 2;
			iCell.marginTop = 2;
			iCell.font = Theme.textFont;
			iCell.showBorder= false;
			iRow.setCell(iCell);

			iCell.setText("");
			iCell.addLink("查看更多",0x59A9DE);
			iCell.buttons.addElement(iCell.items.lastElement());
			iRow.setCell(iCell);
			systemList.addRow(iRow);
			iRow.setCell(iCell);
		}
		systemList.setBounds(left, contentY, contentWidth, contentHeight+25-contentY);
		systemList.focused=false;
	}
	
	/**
	 * Marks are saved for every status-1 message and then reloaded, so readMarks includes the ids
	 * just saved; a message without status 1 whose id has a mark is raised to status 1.
	 */
	private static void loadMessages(){
		messages= App.fetchMessages(pageNo, pageSize);
		rowCount=App.pageCount;
		// pageNo takes the page the server served, and pageTotal gets the same value.
		pageNo=pageTotal=App.currentPage;
		//Set ReadState
		System.out.println("......handleMsgs..........1");
		readMarks=MessageStore.loadReadMarks();
		System.out.println("......handleMsgs..........2:"+readMarks.size());
		int tt=messages.size();
		for (int i = 0; i < tt; i++) {
			MessageItem msg = (MessageItem) messages.elementAt(i);
			if(msg.status==1){
				System.out.println("write...1:"+msg.id);
				MessageStore.saveMark(msg.id);
				System.out.println("write...2");
			}else{
				if(readMarks.containsKey(msg.id)){
					msg.status=1;
				}
			}
		}
		readMarks=MessageStore.loadReadMarks();
	}

	/**
	 * Action 6 moves focus down from the send button to the tabs, and from the tabs into the list
	 * of the selected tab; action 1 moves back up; actions 2 and 5 go to the tabs themselves.
	 */
	public final void update() {
		super.update();
		//send msg btn
		if(sendButton.focused){
			if (Navigator.current.action == 6){
				sendButton.focused=false;
				tabs.focused=true;
				return;
			}
			sendButton.update();
			return;
		}
		//tabs
		if (tabs.focused) {
			if (Navigator.current.action == 1) {
				tabs.focused = false;
				sendButton.focused = true;
				return;
			} else if (Navigator.current.action == 6) {
				if (tabs.selectedIndex == 0) {
					tabs.focused = false;
					myList.focused = true;
					myList.focus();
					return;
				}
				
				if (tabs.selectedIndex == 1) {
					tabs.focused = false;
					systemList.focused = true;
					systemList.focus();
					return;
				}
			}else if (Navigator.current.action == 2||Navigator.current.action ==5){
				tabs.update();		
				return;
			}
		}else{
			// handle myList
			if (myList != null && myList.focused) {
				// Focus returns to the tabs on action 1 at the first row, or when the list has no
				// rows, clearing the selection to -1 and resetting the scroll.
				if ((myList.selectedIndex == 0 && Navigator.current.action == 1)
						|| myList.rows.size() == 0) {
					tabs.focused = true;
					myList.focused = false;
					((ListItem) myList.getSelected()).cell.focused = false;
					myList.selectedIndex = -1;
					myList.resetScroll();
					return;
				}
				myList.update();
				return;
			}
			//handle systemlist
			if (systemList != null && systemList.focused) {
				if ((systemList.selectedIndex == 0 && Navigator.current.action == 1)
						|| systemList.rows.size() == 0) {
					tabs.focused = true;
					systemList.focused = false;
					((ListItem) systemList.getSelected()).cell.focused = false;
					systemList.selectedIndex = -1;
					systemList.resetScroll();
					return;
				}
				systemList.update();
				return;
			}
		}
	}

	public final void onAction(Object source, int param) {
		super.onAction(source, param);
		selected = null;
		// lists
		if(source==myList){
			TextItem item=myList.getSelected();
			switch (item.kind) {
			case 0: {// items
				ListItem liSelected = (ListItem) myList.getSelected();
				selected = (MessageItem) messages.elementAt(myList.selectedIndex);
				// For status 1, index 0 drops the mark, clears the status and opens screen 16.
				// Index 1, Delete, asks to delete; deleteSelected drops the mark.
				if (selected.status == 1) {
					if (liSelected.cell.selectedIndex == 0) {
						deleteById(selected.id);
						selected.status = 0;
						DetailState.message = selected;
						DetailState.source = 0;
						App.controller.nextScreen = 16;
					} else {
						confirmDelete();
					}
				} else {
					if (liSelected.cell.selectedIndex == 0) {
						DetailState.message = selected;
						DetailState.source = 0;
						App.controller.nextScreen = 16;
					} else if (liSelected.cell.selectedIndex == 1) {
						confirmDelete();
					}
				}
			}	break;
			// The 上一页 button lowers pageNo and any other button raises it; the reload then runs on
			// ListSwitchThread.
			case 1: {// page
				ListItem liSelected = (ListItem) item;
				if (liSelected.cell.selectedIndex != -1) {
					TextItem ti = (TextItem) liSelected.cell.buttons.elementAt(liSelected.cell.selectedIndex);
					if (ti.text.equals("上一页")) {
						System.out.println("...prePage");
						pageNo--;
						reloadMessages();
					} else {
						System.out.println("...nextPage");
						pageNo++;
						reloadMessages();
					}
				}
			}	break;
			}
			return;
		}
		if(source==systemList){
			TextItem item=systemList.getSelected();
			switch (item.kind) {
			case 0: {//items
				if(item instanceof ListItem){
					// The index goes into whichever Vector buildSystemList used, chosen by the
					// same viewingMore flag.
					if(viewingMore)
						selected = (MessageItem) allSystemItems.elementAt(systemList.selectedIndex);
					else
						selected = (MessageItem) systemItems.elementAt(systemList.selectedIndex);
					DetailState.message = selected;
					DetailState.source = 1;
					App.controller.nextScreen = 16;
				}
			}break;
			// Each of the three link texts reloads through MenuSwitchThread; viewingMore, once set
			// here, is not cleared anywhere in this class.
			case 1:{//turn page
				ListItem selectedRow = (ListItem) item;
				if (selectedRow.cell.selectedIndex != -1){
					TextItem ti = (TextItem) selectedRow.cell.buttons.elementAt(selectedRow.cell.selectedIndex);
					if (ti.text.equals("上一页")) {
						System.out.println("...prePage");
						fetchPage--;
						reloadSystemMessages();
						return;
					}
					if (ti.text.equals("下一页")) {
						System.out.println("...nextPage");
						fetchPage++;
						reloadSystemMessages();
						return;
					}
					
					if (ti.text.equals("查看更多")) {
						viewingMore=true;
						reloadSystemMessages();
						return;
					}
				}
			}
			break;
			default:
				break;
			}
			return;
		}
		
		//tabs
		if (source == tabs) {
			// Tab 0 rebuilds from the cached messages without fetching.
			if(tabs.selectedIndex==0){
				components.removeElement(myList);
				components.removeElement(systemList);
				buildMyList();
				components.addElement(myList);
				myList.focused = false;
				if(systemList!=null) systemList.focused = false;
			}else if(tabs.selectedIndex==1){
				// The first visit to tab 1 fetches on a thread, which also builds and adds the
				// list; later visits rebuild from the static cache.
				if(systemItems==null){
					reloadSystemMessages();
					return;
				}
				components.removeElement(myList);
				components.removeElement(systemList);
				buildSystemList();
				components.addElement(systemList);
				systemList.focused = false;
				myList.focused = false;
			}			
		}else if(source==sendButton){
			System.out.println("sendMsgBtn perss");
			App.controller.nextScreen = 5;
		}
	}

	/**
	 * The thread hides the loading indicator when its rebuild is done.
	 */
	private void reloadMessages() {
		App.showLoading();
		new ListSwitchThread(this).start();
	}
	private void reloadSystemMessages() {
		App.showLoading();
		new MenuSwitchThread(this).start();
	}

	/**
	 * Needs a read mark for id, since a missing mark leaves the Integer null; both callers pass
	 * only status-1 messages, whose marks loadMessages saved.
	 */
	private static void deleteById(String id) {
		MessageStore.deleteRecord(((Integer) readMarks.get(id)).intValue());
		readMarks=MessageStore.loadReadMarks();
	}
	
	private void confirmDelete(){
		ClickHandler confirmDialog = new ClickHandler(this);
		confirmDialog.setMessage("确认删除?");
		// ClickHandler calls deleteSelected when the result is 1, which relies on selected still
		// holding this message.
		App.dialogs[1] = confirmDialog;
	}

	public final void onEnter() {
		super.onEnter();
	}

	public final void onExit() {
		super.onExit();
	}

	public final void goBack() {
		App.controller.nextScreen = 0;
	}
	
	static void refresh(){
		loadMessages();
	}
	
	static boolean isViewingMore(MessageScreen screen) {
		return screen.viewingMore;
	}
	
	/**
	 * Fetches the current page of system messages
	 * 
	 * @param screen
	 */
	static void fetchPage(MessageScreen screen) {
		// The page lands in allSystemItems or systemItems depending on the mode, and App's
		// pageCount and currentPage become totalSize and totalPages for the pager.
		if(screen.viewingMore)
			allSystemItems = App.fetchSystemMessages(screen.fetchPage,screen.fetchSize,screen.viewingMore);
		else
			systemItems = App.fetchSystemMessages(screen.fetchPage,screen.fetchSize,screen.viewingMore);
		
		screen.totalSize=App.pageCount;
		screen.totalPages=App.currentPage;
		// fetchPage is set to the page the server served.
		screen.fetchPage=screen.totalPages;
	}
	
	static void rebuildSystemList(MessageScreen screen){
		screen.buildSystemList();
	}

	/**
	 * Drops only the first message whose id equals the given one; a null messages Vector makes
	 * this a no-op.
	 */
	public static void removeMessage(MessageItem selectedMsg){
		if(messages==null)return ;
		int tt=messages.size();
		String msgId="";
		for (int i = 0; i < tt; i++) {
			MessageItem msg=(MessageItem)messages.elementAt(i);
			msgId=msg.id;
			if(selectedMsg.id.equals(msgId)){
				messages.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * The local list changes only if App.deleteMessage returns true, and a status-1 message also
	 * loses its read mark; when the last message of the page goes, the page is reloaded on a
	 * thread.
	 */
	static void deleteSelected(MessageScreen screen) {
		if (selected.status == 1) {
			if (App.deleteMessage(selected.id)) {
				deleteById(selected.id);
				messages.removeElement(selected);
				screen.myList.removeSelected();
			}
		} else {
			if (App.deleteMessage(selected.id)) {
				messages.removeElement(selected);
				screen.myList.removeSelected();
			}
		}

		if (messages.size() == 0) {
			screen.reloadMessages();
		}
	}
}
