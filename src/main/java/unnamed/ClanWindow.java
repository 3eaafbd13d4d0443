/*
 * Shows one page of clan members in a two-column list and turns the user's choices into clan
 * requests. The constructor builds the list and a page label, shows a loading alert and asks the
 * host to run a member-load request. populateList later fills the list and keeps per-row arrays of
 * ranks, ids, levels, experiences and contributions, all indexed by list row. Choosing a row opens
 * a menu built from the player's rank and the member's rank. handleEvent routes each chosen
 * string, and the numbered commands raised by alerts and the details window, to host requests or
 * navigation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ClanWindow extends Window{
    /**
     * Gives screen size, display and navigator, and runs requests through show(action, flag).
     */
    private Display2 host;
    private Player player=null;
    private int pageSize;
    private int pageIndex;
    /**
     * Parallel arrays indexed by list row; populateList replaces them as a whole, so they always
     * describe the page shown.
     */
    private int[] rankIndices;
    private long[] memberIds;
    private int[] levels;
    private int[] experiences;
    private long[] contributions;
    /**
     * Total page count from the last load; the menu offers "Следующая" only while pageIndex+1 is
     * below it.
     */
    private int pageCount;
    /**
     * The index is the rank number and a lower number is a higher rank, so showMemberMenu compares
     * ranks with < and >.
     */
    public static final String[] rankNames={
        "Глава",
        "Маршал",
        "Офицер",
        "Рекрут"
    };
    /**
     * Row text colours: the first for online members, the second for offline ones.
     */
    private static int[] colors={
        65280,
        8421504
    };
    
    /**
     * Prefills the announcement editor and is shown in the clan details window.
     */
    public String announcement="";
    /**
     * Null until showClanDetails first runs; command 3 scrolls it.
     */
    private MultiLineText messageField;
    /**
     * Direction of the last turnPage, so populateList can undo a forward step that came back
     * empty.
     */
    private boolean forward;
    private Chart contributionPanel;
    
    public ClanWindow(Player player,Display2 host){
        super("Клан");
        this.player=player;
        this.host=host;
        
        title = "Клан";
        this.name = "GroupWindow";
        this.setSize(new Dimension(host.getWidth(),host.getHeight()));
        this.setAlignment(2);
        
        initLayout();
        
        // Content area inside 8-pixel margins; one line height is taken off before counting rows,
        // e.g. height 200 and line height 20 give (200-20)/20 = 9 visible rows.
        int widthContent=this.getWidth()-8-8;
        int heightContent=this.getHeight()-topMargin-8-bottomMargin;
        int visible=(heightContent - Fonts.lineHeight) / Fonts.lineHeight;
        // Shift binds looser than division, so the first column is (w/3)<<1: width 224 gives
        // columns of 148 and 74.
        ListWidget memberList=new ListWidget(visible,8,topMargin,
                widthContent,heightContent,
                this,
                2,
                new int[]{widthContent/3<<1,widthContent/3});
        memberList.setFocusListener(this);
        
        memberList.setColumns(new String[]{
            "Имя",
            "Звание",
        });
        // The list must be item 0 and the status label item 1, because the rest of the class reads
        // them back through getItem(0) and getItem(1).
        this.add(memberList);
        
        Label statusLabel=new Label("");
        statusLabel.setY((this.getHeight()-statusLabel.getHeight())-8);
        statusLabel.setX(((this.getWidth()-statusLabel.getWidth())/2));
        
        add(statusLabel);
        // Keys -6 and -5 raise command 0, which opens the member menu; -7 raises command 1, which
        // matches no numbered branch and so goes back.
        bindKey(-6,new CommandEvent("",this,0));
        bindKey(-7,new CommandEvent("",this,1));
        bindKey(-5,new CommandEvent("",this,0));
        // Each request asks for exactly one screen of members.
        this.pageSize = visible;
        this.showLoading();
        
        contributionPanel=createChart();
        contributionPanel.setSelection(0);
        
        // pageIndex is still 0 here, so this loads the first page.
        this.host.show(Actions.loadMembers(player.getId(),pageSize,pageIndex),false);
    }
    
    /**
     * Does nothing until a loaded page has rows. Ranks 0 and 1 get mass mail; they may remove, gag
     * or assign only members with a larger rank number, e.g. a rank-1 player may act on a rank-3
     * member but not on a rank-1 one. Only rank 0 may edit the announcement.
     */
    private void showMemberMenu(){
        ListModel memberList=(ListModel)getItem(0);
        if(this.rankIndices !=null && this.rankIndices.length > 0){
            byte currentRank=player.getRank(),memberRank;
            memberRank= (byte)this.rankIndices[memberList.getSelectedIndex()];
            
            Vector menu=new Vector(Settings.defaultCapacity);
            menu.addElement("Взаимодействие");
            menu.addElement("Отправить по почте");
            
            if(currentRank==0||currentRank==1)
                menu.addElement("Массовая почта");
            
            menu.addElement("Клан подробно");
            
            if(currentRank < 2 && memberRank > currentRank){
                menu.addElement("Удаление");
                menu.addElement("Переключатель кляпа");
                menu.addElement("Назначен");
            }
            
            if(currentRank == 0)
                menu.addElement("Объявление,Внимание!");
            
            menu.addElement("Из клана");
            
            if(pageIndex>0)
                menu.addElement("Предыдущая");
            
            if(pageIndex+1 < pageCount)
                menu.addElement("Следующая");
            
            // ChoiceDialog.create takes an array, so the Vector is copied out in order.
            String[] items=new String[menu.size()];
            
            for(int i=0;i<items.length;i++)
                items[i]=(String)menu.elementAt(i);
            
            show(ChoiceDialog.create(items,0,this,true));
        }
    }
    
    public final void handleEvent(Event event){
        if(event instanceof ListWidget){
            this.showMemberMenu();
        }else if(event instanceof CommandEvent){
            // Command ids: 0 menu, 2 close details, 3 scroll message, 4 and 5 confirm or cancel
            // removal, 6 and 7 confirm or cancel leaving, any other goes back.
            if(((CommandEvent)event).getCommandId()==0)
                this.showMemberMenu();
            else if(((CommandEvent)event).getCommandId()==2){
                if(getPrevious()!=null){
                    navigator.goBack();
                }
            }else if(((CommandEvent)event).getCommandId()==3){
                if(messageField!=null)
                    messageField.scroll(true);
            }else if(((CommandEvent)event).getCommandId()==4){
                // navigator.goBack dismisses the confirmation alert before the result message is
                // shown.
                host.show(Actions.removeMember(getSelectedName()),false);
                navigator.goBack();
                showMessage("Запрос отправлен !");
            }else if(((CommandEvent)event).getCommandId()==5){
                navigator.goBack();
            }else if(((CommandEvent)event).getCommandId()==6){
                // The first goBack closes the alert and the second leaves this window.
                host.show(Actions.leave(),false);
                navigator.goBack();
                goBack();
                showMessage("Запрос отправлен !");
            }else if(((CommandEvent)event).getCommandId()==7){
                navigator.goBack();
            }else if(getPrevious()!=null){
                navigator.goBack();
            }else{
                goBack();
            }
        }else if(event instanceof ChoiceEvent){
            ChoiceEvent chosen;
            String choice;
            
            chosen=(ChoiceEvent)event;
            
            // Choices are matched by their shown text, so a menu string changed in showMemberMenu
            // or rankNames must be changed here too.
            if((choice=chosen.getChoice(chosen.getSelectedIndex()))
                .equals("Взаимодействие")
            ){
                show(
                    new PlayerContextMenu(
                        this.host,this.getSelectedMemberId(),
                        this.getSelectedName(),
                        this.player.getClanId(),
                        player
                    )
                );
            }else if(choice.equals("Назначен")){// Assigned in english
                closeMenu();
                byte level;
                String[] rankNameModded;
                
                // This menu only appears for ranks 0 and 1. Rank 1 is offered ranks 2 and 3; rank
                // 0 reaches the else branch and is offered indexes 0 to 3, all four ranks.
                if((level=player.getRank())==1){
                    rankNameModded=new String[]{
                        ClanWindow.rankNames[level+1],
                        ClanWindow.rankNames[level+2]
                    };
                }else{
                    rankNameModded=new String[]{
                        ClanWindow.rankNames[level],
                        ClanWindow.rankNames[level+1],
                        ClanWindow.rankNames[level+2],
                        ClanWindow.rankNames[level+3]
                    };
                }
                show(ChoiceDialog.create(rankNameModded,0,this,true));
            }else if(choice.equals("Переключатель кляпа")){
                show(
                    ChoiceDialog.create(
                        new String[]{
                            "Кляп",
                            "Удалить"
                        },
                        0,
                        this,
                        true
                    )
                );
            }else if(choice.equals("Отправить по почте")){
                closeMenu();
                MailWindow mail=new MailWindow(
                    true,
                    getSelectedName(),
                    1,
                    this.host
                );
                host.getNavigator().show(mail);
            }else if(choice.equals("Клан подробно")){
                closeMenu();
                showLoading();
                host.show(Actions.clanInfo(player.getId()),true);
            }else if(choice.equals("Массовая почта")){
                closeMenu();
                MailWindow massMail=new MailWindow(
                    true,
                    "Массовая почта",
                    2,
                    this.host
                );
                host.getNavigator().show(massMail);
            }else if(choice.equals("Удаление")){
                closeMenu();
                String message;
                // The name is joined to the text without spaces.
                message=("Вы уверены"+getSelectedName()+"Удаление из клана?");
                
                Alert2 confirmation=new Alert2(message,2);
                confirmation.setTimeout(-2);
                
                // OK raises command 4 and cancel command 5, both handled in the CommandEvent
                // branch above.
                CommandEvent okCommand=new CommandEvent("ОК",this,4);
                confirmation.addCommand(new CommandEvent("Отменить",this,5));
                confirmation.addCommand(okCommand);
                
                show(confirmation);
            }else if(choice.equals("Следующая")){
                turnPage(true);
            }else if(choice.equals("Предыдущая")){
                turnPage(false);
            }else if(choice.equals("Из клана")){
                String confirmMsg;
                Alert2 confirmation;
                
                // The leader gets a stronger warning; both alerts carry commands 6 (OK) and 7
                // (cancel).
                if(player.getRank()==0){
                    confirmMsg="Вы уверены хотите выйти из клана? Если основной факт выхода !";
                    confirmation=new Alert2(confirmMsg,2);
                }else{
                    confirmMsg="Вы уверены хотите выйти из клана?";
                    confirmation=new Alert2(confirmMsg,2);
                }
                confirmation.setTimeout(-2);
                
                CommandEvent okCommand;
                okCommand=new CommandEvent("ОК",this,6);
                CommandEvent cancelCommand;
                cancelCommand=new CommandEvent("Отменить",this,7);
                confirmation.addCommand(okCommand);
                confirmation.addCommand(cancelCommand);
                show(confirmation);
                
            }else if(choice.equals("Пати")){
                host.show(Actions.pay(getSelectedMemberId()),false);
                closeMenu();
            }else if(choice.equals("Кляп")){
                host.show(Actions.setMemberFlag(this.getSelectedName(),true),true);
                closeMenu();
                showMessage("Запрос отправлен !");
            }else if(choice.equals("Объявление,Внимание!")){
                // Uses a native TextBox of up to 100 characters, prefilled with announcement;
                // CommandListener2 receives this window, the box and both commands.
                Display display=this.host.getDisplay();
                
                Command okCommand=new Command("ОК",Command.OK,1);
                Command cancelCommand=new Command("Отменить",Command.CANCEL,2);
                
                TextBox box=new TextBox("Объявление,Внимание!",announcement,100,TextField.ANY);
                box.addCommand(okCommand);
                box.addCommand(cancelCommand);
                
                box.setCommandListener(
                    new CommandListener2(
                        this,
                        okCommand,
                        box,
                        cancelCommand
                    )
                );
                display.setCurrent(box);
                closeMenu();
            }else if(choice.equals("Удалить")){
                host.show(Actions.setMemberFlag(getSelectedName(),false),true);
                closeMenu();
                showMessage("Запрос отправлен !");
            }else if(choice.equals(rankNames[0])){
                host.show(Actions.changeRank(getSelectedName(),0),false);
                closeMenu();
                showMessage("Запрос отправлен !");
            }else if(choice.equals(rankNames[1])){
                host.show(Actions.changeRank(getSelectedName(),1),false);
                closeMenu();
                showMessage("Запрос отправлен !");
            }else if(choice.equals(rankNames[2])){
                host.show(Actions.changeRank(getSelectedName(),2),false);
                closeMenu();
                showMessage("Запрос отправлен !");
            }else if(choice.equals(rankNames[3])){
                host.show(Actions.changeRank(getSelectedName(),3),false);
                closeMenu();
                showMessage("Запрос отправлен !");
            }
        }
    }
    
    /**
     * pageIndex changes before the request, and the direction is kept so populateList can roll
     * back a forward step.
     */
    private void turnPage(boolean forward) {
        this.forward = forward;
        if(forward)
            pageIndex++;
        else
            pageIndex--;
        
        showLoading();
        host.show(Actions.loadMembers(player.getId(), pageSize, pageIndex), true);
    }
    
    private void showLoading(){
        Alert2 loadingAlert = new Alert2("Загрузка информации...", true);
        loadingAlert.setTimeout(-2);
        show(loadingAlert);
    }
    
    /**
     * Arrays are parallel and indexed by row, and each rank must be a valid index into rankNames.
     * With no names the old rows stay; a forward turn is undone by decrementing pageIndex.
     */
    public final void populateList(String[] names,long[] ids,int[] jobs,
        int[] ranks,boolean[] onlines,int[] levels,int[] experiences,
        long[] contributions,int pageCount){
            
        ListModel model=(ListModel)getItem(0);
        
        if(names.length>0){
            this.levels=levels;
            this.experiences=experiences;
            this.pageCount=pageCount;
            model.clear();
            rankIndices=ranks;
            memberIds=ids;
            this.contributions=contributions;
            
            for(int i=0;i<names.length;i++){
                // A row holds five values, but colour is set only for the first two columns, the
                // ones declared in the constructor.
                String[] val={
                    names[i],
                    ""+rankNames[ranks[i]],
                    "" + jobs[i],
                    ""+this.levels[i],
                    ""+this.experiences[i]
                };
                model.addRow(val);
                int color;
                if(onlines[i])
                    color=colors[0];
                else
                    color=colors[1];
                
                for(int j=0;j<2;j++){
                    model.setRowColor(i,j,color);
                }
            }
            
            // Shows a 1-based page, e.g. pageIndex 0 of 3 pages gives "1/3"; the label is centred
            // again because its width follows the text.
            if(this.pageCount > 0){
                Label statusLabel=(Label)getItem(1);
                statusLabel.setText((pageIndex+1)+"/"+this.pageCount);
                statusLabel.setX(((this.getWidth()-statusLabel.getWidth())/2));
            }
            // Shows the contribution of the first row of the new page.
            showContribution(0);
        }else if(forward){
            pageIndex--;
        }
        closeMenu();
        bindList(model);
    }
    
    /**
     * The name is the first value of the selected row.
     */
    private String getSelectedName(){
        ListModel memberList=(ListModel)getItem(0);
        String[] values;
        values=memberList.getSelectedRow();
        return values[0];
    }
    
    public final void showMessage(String message){
        show(new Alert2(message));
    }
    
    /**
     * Builds a separate window with seven labels stacked from topMargin and a message area filling
     * the rest. columWidth, a thirtieth of the screen width, is the side margin: width 240 gives
     * 8, so labels sit at x 16 and are 16 pixels narrower.
     */
    public final void showClanDetails(String clanName,String leaderName,
        int level,int memberCount,String ranked,int exp,int expMin){
            
        int columWidth=host.getWidth()/30;
        closeMenu();
        
        Window clanInfo=new Window("Клан подробно");
        clanInfo.setAlignment(-1);
        
        String[] details=new String[7];
        details[0]="Клан название: "+clanName;
        details[1]="Глава клана: "+leaderName;
        details[2]="Участники: "+memberCount;
        details[3]="Клан уровень: "+level;
        details[4]="Клан опыт: "+exp+"/"+expMin;
        details[5]="Клан в рейтинге: "+ranked;
        details[6]="Сообщение главы";
        
        Label[] labels=new Label[details.length];
        int yPos=Window.topMargin;
        
        for(int i=0;i<labels.length;i++){
            labels[i]=new Label(details[i]);
            labels[i].setWidth(clanInfo.getContentWidth()-(columWidth<<1));
            
            if(i==labels.length-1){
                // The last label is a heading, centred on its own text width.
                labels[i].setX((host.getWidth()-Fonts.font.stringWidth("Сообщение главы")) / 2);
            }else{
                labels[i].setX(columWidth+8);
            }
            
            labels[i].setY(yPos);
            clanInfo.add(labels[i]);
            yPos+=labels[i].getHeight();
        }
        
        // Takes the height left below the labels; a hint is added only when the announcement needs
        // more than one line.
        messageField=new MultiLineText(
            this.getContentWidth()-(columWidth<<1),
            clanInfo.getHeight()-yPos-Window.bottomMargin-8,
            announcement,
            0xffffff
        );
        messageField.setX(columWidth+8);
        messageField.setY(yPos);
        
        if(messageField.getLineCount()>1){
            clanInfo.add(clanInfo.createHint("Нажмите[#]"));
        }
        clanInfo.add(messageField);
        // Both keys send commands to this ClanWindow, not to clanInfo: -7 raises 2 to go back, #
        // raises 3 to scroll the message.
        clanInfo.bindKey(-7,new CommandEvent("",this,2));
        clanInfo.bindKey(Canvas.KEY_POUND,new CommandEvent("",this,3));
        
        show(clanInfo);
    }
    
    /**
     * memberIds is indexed by the selected row, like the other per-row arrays.
     */
    private long getSelectedMemberId(){
        ListModel model=(ListModel)this.getItem(0);
        return memberIds[model.getSelectedIndex()];
    }
    
    /**
     * An out-of-range index or a page not yet loaded is ignored; otherwise the label is placed 10
     * pixels below the row's cell.
     */
    private void showContribution(int index) {
        if (contributions != null && index >= 0 && index < contributions.length) {
            ListModel lst = (ListModel) getItem(0);
            Cell cell = lst.getCell(index);
            cell.setY(cell.getY() + 10);
            contributionPanel.addLabel(cell, "Вклад: " + contributions[index], 0xFFFFFF);
        }
    }
    
    /**
     * The first element must be a row index as a decimal string; other text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public final void onSelect(SelectionEvent event, Vector vector) {
        Object value = vector.firstElement();
        if (value instanceof String) {
            showContribution(Integer.parseInt((String) value));
        }
    }
    
    public final void onPageTurn(boolean forward) {
        turnPage(forward);
    }
    
    /**
     * Static accessor that lets other classes in the package reach this window's host.
     */
    static Display2 getHost(ClanWindow clanWindow){
        return clanWindow.host;
    }
}
