/*
 * Draws every screen of a two-player board game on a Nokia full-screen canvas and turns menu
 * choices into calls on a shared GameController. paint sends drawing to an off-screen image when
 * the platform does not double buffer, then calls controller.paint. paintScreen maps a screen
 * number to one draw method; the controller status 16 set in paint is the number paintScreen draws
 * as the error screen. Most fields are shared state that the controller and the menu handlers
 * write and the draw methods read: selections, scroll offsets, walk positions and dialogue
 * indexes. Timers schedule GameTickTask objects through controller.timerTask, and sprites come
 * from ImageCache, with slots released right after drawing.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the Nokia full-screen canvas. controller must be assigned before the first paint or key
 * event, because both paint and keyPressed use it without a null check.
 */
class GameCanvas extends FullCanvas {

    /**
     * Set from outside after construction. Every draw and menu method reads or changes state
     * through it.
     */
    GameController controller = null;
    
    /**
     * Stays null when the platform already double buffers. Otherwise the constructor creates it at
     * the full canvas size, and paint draws into it before copying it to the screen.
     */
    private Image backBuffer = null;
    
    /**
     * Height in pixels of the yellow strip that drawBottomBar fills along the bottom of the
     * canvas.
     */
    static final int panelHeight = 54;
    
    //绘制Intro界面
    //////////////////////////////////////////
    Timer introTimer = null;
    /**
     * drawIntro clears this on its first call, so the intro timer is scheduled once even though
     * the intro is repainted many times.
     */
    boolean firstRun = true;

    //静态的Font对象
    static final Font font = Font.getFont(Font.FACE_SYSTEM,
	    Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
    static final int TYPE_A = 0 ;
    static final int TYPE_B = 1 ;
    static final int TYPE_C = 2 ;
    static final int TYPE_D = 3 ;
    static final int TYPE_E = 4 ;
    static final int TYPE_F = 5 ;    
    /**
     * TYPE_G has the same value as TYPE_F, so a comparison against either one cannot tell the two
     * apart.
     */
    static final int TYPE_G = TYPE_F ;    
    //////////////////////////////////////////////////////////////////
    
    //绘制主菜单
    //////////////////////////////////////////
    int menuIndex = 0;
    /**
     * When true, drawMainMenu draws message in a text box over the menu and first releases the
     * background slot.
     */
    boolean showingHelp = false;
    String message = "";
    //////////////////////////////////////
    
    //游戏帮助
    boolean dialogOpen = true;
    /**
     * Chooses which help page drawHelp shows. True gives the map-screen keys and false gives the
     * menu keys.
     */
    boolean hasSubMenu = true;
    /**
     * These match the literal clip box (21, 17, 90, 90) that drawStoryPage uses. Changing them
     * alone does not move that box.
     */
    static final int TEXT_LEFT = 21;
    static final int TEXT_TOP = 17;
    static final int TEXT_WIDTH = 90;
    static final int TEXT_HEIGHT = 90;
    
    /////////////////////////////////////////
    //Intro文字
    int frameCount = 1;
    /**
     * Top Y at which drawStoryPage starts the story text. Lowering it scrolls the text up through
     * the clipped box.
     */
    int introY;				//文本Y偏移量
    /**
     * drawStoryPage stores here the Y just below the last drawn line, not a line count or a pure
     * height.
     */
    int textHeight;				//文本总高度
    ////////////////////////////////////
    
    //定时器    
    Timer tickTimer = null;
    
    //故事介绍画面使用的变量
    String storyText = "   贾母已经不行了，现在贾家的大权全部掌握在金陵12钗手里，他们一部分人支持宝玉，还有一部分人支持贾琏。如果宝玉没有在规定的时间内取得大多数人物的支持，那么宝玉就会被扫地出门。宝玉要抓紧时间，尽快赶在贾母没有死之前。争取到金陵12钗中大多数人物的支持，把大权夺过来。利用你男人一切可以利用的武器，征服他们，胜败在此一举。要不然贾母一死，贾琏当家，你贾宝玉也只能是流落街头了。";
    
    //地图画面当前行动的主角
    Player currentPlayer = null;
    //文本Y
    int textY;
    //帮助定时器
    Timer helpTimer = null;
    /**
     * drawBoard uses the parity: even selects side 0 and controller.player, odd selects side 1 and
     * controller.rival. It also indexes dayTexts, so it must stay between 0 and 6.
     */
    int selectedCell;
    int cellWidth;
    /**
     * Equals the seven entries of dayTexts that selectedCell indexes.
     */
    final int pieceCount = 7;
    
    final int refreshTask = 9;
    
    /**
     * Together with clipY, clipWidth and clipHeight this is the window in drawBoard where helpText
     * scrolls. The text is drawn from textY and wrapped to clipWidth.
     */
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;

    /**
     * One line per value of selectedCell. Even indexes are drawn on side 0 and odd indexes on side
     * 1.
     */
    final String[] dayTexts = {"为了我的林妹妹，我贾宝玉绝对不能输。", "你的林妹妹，你行么，看你那穷酸样跟我争，下辈子还差不多。" ,"小人得志，别高兴的太早了，游戏才刚开始，咱们走着瞧。" ,"本大爷现在是有权有势，就你还太嫩点。" ,"呵呵，如果我赢了，你到时候别不认帐就行。" ,"我会输，开玩笑，到时候看怎么整治你和你的林妹妹，哈哈～～", "我一定要赢，我绝对不能容许任何人玷污我的林妹妹。 "};

    /**
     * When true, drawBoard shows the bottom bar with the scrolling helpText in place of the day
     * line.
     */
    boolean isConfirmOpen = false;
    boolean isSaving = false;
    //帮助信息
    final String helpText = "确定键投掷骰子，右功能键进入主角信息，左功能键进入系统，系统中游戏攻略可以帮助玩家更好的进行游戏。";
    
    //掷骰画面的主角
    Player rollPlayer = null;
    //sprite id
    int rollSprite;
    //Icon位置
    int rollX;
    /**
     * rollX and rollY are map pixel coordinates for rollSprite. drawRollResult turns them into
     * screen positions by subtracting the clamped view origin.
     */
    int rollY;    
    
    final int STATE_A = 0;
    final int STATE_B = 1;    
    
    //定时器状态
    byte task = 0;
    //定时器
    Timer eventTimer = null;
    
    //骰子动画的步数
    int animStep;
    //骰子动画的帧索引
    int animIndex;
    //是否未被打在家
    boolean wasHit;
    //是否显示体力增加
    boolean showBonus;
    
    /**
     * When animStep equals DICE_WAITING, drawRollResult forces animIndex back to 0, so the dice
     * rest on their first frame.
     */
    static final int DICE_WAITING = 0;
    static final int DICE_ROLLING = 1;
    
    //每步间隔时间
    final long tickMillis = 100;
    //骰子图标的X坐标
    final int pageEnd = 66;
    //第二个骰子图标的X坐标
    final int diceLimit = 43;
    //骰子图标的Y坐标
    final int[] diceYOffsets = { 104, 99, 94, 89, 85, 89, 94, 99, 104, 104,
	    104, 104, 104 };
    
    //骰子动画的图标    
    int[] stepIcons = { ImageCache.SPRITE_CELL, ImageCache.SPRITE_DIE,ImageCache.SPRITE_DIE, ImageCache.SPRITE_DIE,ImageCache.SPRITE_DIE, ImageCache.SPRITE_WALK,ImageCache.SPRITE_WALK, ImageCache.SPRITE_WALK,ImageCache.SPRITE_RUN, ImageCache.SPRITE_RUN,ImageCache.SPRITE_WALK,ImageCache.SPRITE_DIE,ImageCache.SPRITE_CELL };    
    
    //第二个骰子动画的图标
    int[] stepIcons2 = { ImageCache.SPRITE_CELL, ImageCache.SPRITE_DIE,ImageCache.SPRITE_DIE, ImageCache.SPRITE_DIE,ImageCache.SPRITE_DIE, ImageCache.SPRITE_STEP,ImageCache.SPRITE_STEP, ImageCache.SPRITE_STEP,ImageCache.SPRITE_HIT, ImageCache.SPRITE_HIT,ImageCache.SPRITE_RUN, ImageCache.SPRITE_DIE,ImageCache.SPRITE_CELL  };    
    
    //当前菜单
    int currentMenu;
    
    //Message对象 
    boolean hasMessage = false;
    /**
     * drawGiftMenu shows this in a text box while hasMessage is true. showMessage sets both fields
     * and repaints.
     */
    String messageText = "";
    
    /**
     * Each MENU_ constant below takes the current value and then increments it. Static
     * initializers run in text order, so the menus are numbered 0 to 8. menuWidths, menuRows,
     * menuHeights, menuTitles and menuItems are indexed by these numbers, so reordering the
     * declarations means reordering all five arrays in step.
     */
    static int constantCounter = 0;
    
    //系统菜单
    public static final int MENU_SAVE_LOAD   = constantCounter++;
    //商店买卖选择
    public static final int MENU_RETURN   = constantCounter++;
    //使用物品
    public static final int MENU_BUY_SHOE   = constantCounter++;
    //购买技能
    public static final int MENU_BUY_SKILL    = constantCounter++;
    //购买道具
    public static final int MENU_BUY_ITEM    = constantCounter++;
    //出售道具
    public static final int MENU_SELL_ITEM    = constantCounter++;
    //使用技能
    public static final int MENU_USE_SKILL    = constantCounter++;
    //赠送道具
    public static final int MENU_GIFT         = constantCounter++;
    //就寝
    public static final int MENU_REST         = constantCounter++;

    /**
     * Read after the last increment, so it equals the number of menus, 9.
     */
    public static final int MENU_COUNT         = constantCounter;
    
    //当前选中的菜单选项
    int subSelection;
    
    //每个菜单选项的X坐标
    final int[] menuWidths = {40, 48, 40, 25, 35,35,40,40,40};
    //每个菜单选项的起始Y坐标
    final int[] menuRows = {32, 40, 40, 40, 40,40,40,40,40};
    //每个菜单选项的行距
    final int[] menuHeights = {16, 16, 16, 16, 16,16,16,16,16};
    //每个菜单的标题
    final String[] menuTitles = {"系统菜单", "客官你来小店是", "选择要使用的物品", "选择要购买的技能", "选择要买的物品", "选择要卖的物品", "选择使用技能", "选择赠送物品", "选择就寝方式"};
    
    //每个菜单的选项
    final String[][] menuItems = { 
	    { "存储游戏", "读取游戏", "返回游戏", "退出游戏", "游戏攻略"}, 
	    { "买", "卖"}, 
	    { "包子", "灵芝"}, 
	    { "甜言蜜语", "花言巧语", "意乱情迷", "神魂颠倒" },
	    //商店中购买的道具
	    { "急行鞋", "包子", "灵芝" }, 
	    //卖出的道具
	    { "字画", "陶瓷", "珍珠" }, 
	    //使用的技能
	    { "甜言蜜语", "花言巧语", "意乱情迷", "神魂颠倒" }, 
    //花园中得到的道具
    { "牡丹花", "菊花", "蝴蝶" }, 
    //夜宿的方式
    { "彻夜长谈", "翻云覆雨" }
};


    /**
     * drawActionResult chooses its message by these values. ACTION_NONE makes drawMoveAnimation
     * skip drawActionResult, and values 1 to 4 have no branch there.
     */
    static final int ACTION_NONE       = 0;
    static final int ACTION_FRIENDSHIP = 5;
    static final int ACTION_HALL       = 6;
    static final int ACTION_LUCKY      = 7;
    static final int ACTION_MEET       = 8;
    static final int ACTION_MEET_REPLY = 9;

    //动画延迟
    static final long TICK_MS = 100;

    //提示显示时间
    static final long MESSAGE_MS = 2000;
    
    //动画执行完成后进行哪个动作
    int actionKind;    

    /**
     * tickMove resets this to 0 when the two players meet.
     */
    long actionStartTick;

    //碰面时双方对话的顺序标记
    boolean flagFlipped;

    //剩余移动步数
    int actionDelay = 0;
    /**
     * playerA is the walker animated in drawMoveAnimation. playerB is drawn standing still with
     * playerBSprite.
     */
    Player playerA = null;
    Player playerB = null;

    //人物位置
    int playerAX = 0;
    /**
     * These positions are map pixels at tile centres. The walkers are drawn at these values minus
     * drawX and drawY.
     */
    int playerAY = 0;
    int playerBX = 0;
    int playerBY = 0;    

    //移动的目标位置
    int moveTargetX;
    /**
     * moveTargetX and moveTargetY hold the pixel goal of the current step. applyMoveStep moves the
     * goal one tile, and reachedTarget compares playerAX or playerAY against it.
     */
    int moveTargetY;
    //移动的格子坐标
    short moveDx;
    /**
     * moveDx and moveDy are signed tile offsets that grow by one per step. They are passed to
     * controller.resolveCell to pick the next direction.
     */
    short moveDy;
    //移动方向
    byte moveDirection;

    //动作定时器
    Timer actionTimer;
    /**
     * Set true by startActionDelay when the two-second action timer starts.
     */
    boolean actionPending;

    //绘制偏移位置
    int drawX = 0;
    /**
     * drawMoveAnimation recomputes drawX and drawY each frame before it calls drawWalkers, which
     * needs them already set.
     */
    int drawY = 0;

    int playerBSprite = 0;

    /**
     * drawWalkers adds animFrame % 3 to the base frame for the direction, so each direction uses
     * three consecutive sprite ids. For example, animFrame 7 selects base + 1.
     */
    int animFrame = 0;

    //遇到事件的主角
    Player otherPlayer = null;

    /**
     * drawTargetPlayer draws targetSprite at map position targetX, targetY (offset by the view)
     * and shows targetMessage in the text box.
     */
    int targetSprite = 0;
    int targetX = 0;
    int targetY = 0;
    String targetMessage = "";
    Timer pendingTimer = null;

    static final int INFO_BAR_Y = 79;    
    static final int STEP_TWO = 2;
    static final int SLOT_COUNT = 9;
    static final int PANEL_WIDTH = 40;
    static final int COLOR_BLUE = 0x0000ff;
    static final int BAR_X = 56;
    static final int COLOR_RED = 0xff0000;
    static final int COLOR_WHITE = 0xffffff;
    static final int COLOR_GREEN = 0x00ff00;    
    
    static final int ROW_HEIGHT = 45;
    static final int MARGIN = 10;

    static final int LINE_HEIGHT = 14;
    static final int BORDER = 5;
    
    //当前人物的索引
    int friendIndex = 0;
    //当前选中的菜单列
    int columnIndex = 0;
    //显示对话
    boolean showDialogue = false;    
    /**
     * drawGameMenu reads dialogueScript[friendIndex][dialogueSet][dialogueLine]. dialogueSet must
     * be 0 to 2, and dialogueLine must stay below the length of the chosen set, which is 2, 3 or
     * 4.
     */
    int dialogueSet = 0;
    int dialogueLine = 0;
    /**
     * Twelve characters, each with three exchanges. The first index is friendIndex, which
     * drawGameMenu also uses for PERSON_NAMES and friendship, so all three must follow the same
     * character order.
     */
    static final String[][][] dialogueScript =
    {
    //黛玉
    {
	{"黛玉：你来我这作甚？哼，有了姐姐忘了妹妹！", "宝玉：我和妹妹的感情怎可与别人相比？"},
	{"宝玉：我是个‘ 多愁多病身’，你是‘倾国倾城貌’。","黛玉：你这该死的胡说!我告诉舅舅、舅母去。"},
	{"宝玉：好妹妹,明儿另替我作个香袋儿吧。","黛玉：那也只瞧我高兴罢了。"}
    },
    //妙玉
    {
	{"妙玉：你要喝就用我的那翡翠杯吧。","宝玉：这杯子喝茶果然不同凡响，姑娘是懂茶之人啊！"},
	{"妙玉：昨夜里看见贾琏在你林妹妹的门前来回转悠。","宝玉：后来呢？快说来听听。","妙玉：你呀就只知道关心你的林妹妹。","宝玉：没有呀！我这不是来看你了么。"},
	{"宝玉：昨个夜里梦见一只白虎，不知道是吉还是凶。","妙玉：白虎？据古书上说白虎乃天上四圣兽之一。","宝玉：四圣兽之一？","妙玉：是呀！所以说应该是吉兆。"}
    },
    //元春
    {
	{"元春：果然长进了许多，以后要多加努力。","宝玉：紧听姐姐教诲。","元春：以后要好生听爹娘的话，不可再胡闹了。"},
	{"元春：远处的亭子真是秀美的很。","宝玉：是呀，这个亭子是父亲专门为姐姐修的。"},
	{"宝玉：这是龙泉山上的泉水，甘甜的很，你快尝尝吧。","元春：宝玉可真是懂事了许多。"}
    },
    //惜春
    {
	{"惜春：好一条活崩乱跳的鱼！","宝玉：莫不是又有什么烦心事，说给哥哥听听。","惜春：哥哥这么说我真是高兴的紧呀！"},
	{"惜春：外面大风，哥哥不如多坐一会，等风小了再走。","宝玉：天色已晚，我还是去了吧，明日再来看你。","惜春：那就把我的无花伞拿去用用吧。"},
	{"宝玉：妹妹要去那！","惜春：找林姐姐说个话去。","宝玉：一块走吧，大家正好热闹热闹。","惜春：有了林妹妹那还看的见我，我还是不去了。"}
    },
    //巧姐
    {
	{"巧姐：叫你昨不要去，你非要去，这回可有好戏看了。","宝玉：我要挨骂了，妹妹还在这还说风凉话。"},
	{"宝玉：我的玉佛珍珠链那去了？","巧姐：把你昨日看的书给我看看，我就还你珍珠链。","宝玉：小孩子看不得的。","巧姐：哼，估计就不是什么好书。"},
	{"巧姐：昨日骑马真过瘾，以后有机会还要去。","宝玉：你可是金枝玉叶哪里能常去骑马呀！"}
    },
    //迎春
    {
	{"宝玉：我送给姐姐的玫瑰胭脂还好用吗？","迎春：好用，有别的花样胭脂吗？再让我在试试。"},
	{"迎春：看你一身汉，过来我来帮你擦擦。","宝玉：下回去花园一定给姐姐摘朵最漂亮的花。"},
	{"迎春：我正郁闷的紧呢！弟弟是来给我解闷的么。","宝玉：我是姐姐的开心果，我就是来给姐姐解闷的！"}
    },
    //湘云
    {
	{"宝玉：妹妹看我给你留的这个玩意儿可喜欢？","湘云：你从哪找的金麒麟尽与我这个像是一对儿！"},
	{"湘云:你总是看人家的鼻子眼睛,什么意思！","宝玉:好妹妹,我要有外心，立刻就化成灰！"},
	{"湘云：你们办诗社忘了请我,我还要罚你们呢。","宝玉：正要请你去呢，这诗社若少了你还有什么意思。"}
    },
    //宝钗
    {
	{"宝钗：考个功名，以后在家里就可以扬眉吐气了。","宝玉：功名！功名是什么东西。"},
	{"宝玉：姐姐真可谓‘一字师’一言点醒梦中人呀！","宝钗：谁是你姐姐，那上头穿黄袍的才是你姐姐。"},
	{"宝钗：你这么盯着我看做什么，","宝玉：姐姐的胳膊真好看，肌肤丰泽,白玉无暇。"}
    },
    //熙凤
    {
	{"熙凤：你是尊贵人，别学他们猴在马上跟姐姐坐车吧。","宝玉说：还是姐姐疼我。"},
	{"熙凤：真烦，这大大小小的事，没有一件我不操心的。","宝玉：是呀，家里也就您能担这份差了。","熙凤：那很多人还看着不顺眼呢！","宝玉：谁要是说您的不是，我第一个跟他过不去。"},
	{"宝玉：昨的事不要让奶奶知道，您责罚我吧。","熙凤：责罚！责罚你干什么，姐姐欢喜还来不及。"}
    },
    //探春
    {
	{"探春：昨花园中的蝴蝶真是漂亮，不知以后还会见么。","宝玉：妹妹心肠好，老天一定会保佑妹妹心想事成的。"},
	{"宝玉：妹妹绣鞋的手艺真是不得了呀。","迎春：只要哥哥穿的高兴妹妹给你绣几双都可以。"},
	{"探春：真是世态炎凉呀！有情有意的人真是越来越少。","宝玉：是呀，像我这样有情有意的男人就更少了。","探春：真是王老五卖瓜自卖自夸呀！"}
    },
    //李纨
    {
	{"李纨:昨日送与你的新茶可好？","宝玉：我正吃着好，想向你多讨些给林妹妹也尝尝。","李纨：就你记着林妹妹，她那里我已经派人送去了。"},
	{"李纨：看这湖里的鱼游多欢。","宝玉：是呀！","李纨：我要是能像这鱼一样就好了。","宝玉：您可比鱼好看多了。"},
	{"李纨：这几天贾琏也不知在干些什么。","宝玉：还有什么，欠了赌债，正在找姐姐们讨钱呢！"}
    },
    //可卿
    {
	{"可卿：我这屋子神仙也可住得了，宝叔叔觉得可好？","宝玉：果然是神仙之所。"},
	{"宝玉：昨街上看见个手镯感觉比较适合你，要不试试。","可卿：好呀，那就有劳二爷为我带上了。"},
	{"宝玉：好一个太虚幻境，这一觉真是睡的好舒服。","可卿：左右闲的无事，舒服不如就在多睡会。"}
    }
};


    /**
     * drawPlayerStats draws these as a list, with selectedTab as the highlighted entry.
     */
    String[] mainMenuLabels = { "贾琏信息", "物品", "宝物", "退出" };    
    
    int selectedTab = 0;    
    static final int BAR_GAP = 15;
    static final int MARGIN_SMALL = 7;
    static final int ITEM_HEIGHT = 16;
    static final int ZERO_A = 0;
    
    /**
     * BAR_SIZE is the bar height and BAR_WIDTH_FULL is the outline width. The fill inside is 2 px
     * narrower, 48 px, which is the width drawRelationBars scales friendship against.
     */
    static final int BAR_SIZE  = 9;
    static final int BAR_WIDTH_FULL = 50;
    static final int PENDING_NONE = 0;

    static final int  COLOR_RED_ALT = 0xff0000;
    static final int COLOR_WHITE_ALT = 0xffffff;
    /**
     * The largest scrollOffset. At this value the next-page hint is hidden, and six rows starting
     * at 6 reach index 11.
     */
    static final int  SLIDE_MAX = 6;

    int scrollOffset = 0;
    

    //游戏攻略的每一页
    final String[] menuPlayer = {
	"游戏中玩家需要提高与12金钗的友好度，争取更多人的支持以成为大观园的主人。如果没有在一年内取得大多数人的支持，那么宝玉就会被贾琏扫地出门。",
	"游戏以天为单位一共进行1年，宝玉和贾琏各自行动一回算一天。在大观园中每月都有一次大观园的评审，评审显示当前宝玉和贾琏在家中的支持率。",    
	"在游戏中如果宝玉送给黛玉礼物提高1点友好度，那么黛玉对贾琏的友好度就会减少1点。所以宝玉要取得胜利就要比贾琏多去12钗的房间提高友好度。",
	"大观园中有很多房间，这些房间有的可以获得物品，有的可以提高宝玉的能力，有的房间还可以买到一些意想不到的东西。",
	"金陵12钗的房间也分布在大观园中，宝玉来到金陵12钗房间可以通过送礼等方法来提高与金陵12钗的友好度。",    
	"游戏中如果宝玉和贾琏进入到同一地点，那么贾琏和宝玉就会发生打斗，打输的一方会受到一定的惩罚，所以经常到练武场锻炼身体是非常必要的。",
	"游戏中金钱非常重要。宝玉可以通过到酒楼收取租子和卖一些从库房中得到的物品来获得金钱，金钱可不是那么好得到的，所以宝玉要多加努力。",    
	"游戏中很多地方是需要体力的，所以宝玉要时常保持自己的体力充沛。亭子和住所是游戏中回复体力的地方，宝玉也可以购买一些回复性物品来恢复体力。",    
	"在大观园中有个商店，在商店中宝玉可以购买到急行鞋、包子和灵芝。急行鞋可以使宝玉走的更快。包子可以回复少量体力。灵芝可以恢复大量体力。",    
	"在大观园的花园中，宝玉可以得到牡丹花、菊花和蝴蝶等物品。在花园中得到的物品可以作为礼物直接送给金陵12钗以增加友好度。",    
	"大厅坐落在大观园的正中央，宝玉来到大厅中会看到金陵12钗每个人对宝玉的友好度。",    
	"游戏中有些地方会发生随机事件，来到这些地方后会发生一些意想不到的事情，没准你一不小心就会被天上掉下的元宝砸到。",    
	"大观园的神秘商店有一些神秘的技能。如果宝玉学到后，在金陵12钗房间中使用这些技能可以提高不小的友好度，所以一定要学，不过就是学习的费用比较高。"    
    };

    /**
     * Selects the page of menuPlayer shown by drawCreditsPage, which prints it as pageIndex + 1.
     * The thirteen pages allow 0 to 12.
     */
    int pageIndex = 0;
    /**
     * drawEnding shows endingText when controller.dayPhase is 1 and badEndingText otherwise.
     */
    final String endingText = 
      "宝玉最终得到了大观园众人的认同，顺利当上了大观园主人。一年之后宝玉和黛玉有了他们第一个宝宝。";
    final String badEndingText =  "奇迹没有被创造，最终宝玉还是流落街头，贾琏顺利当上了大观园的主人，大观园中从此进入了贾琏的黑暗的统治。";
    /**
     * drawEnding draws these centred under the ending text, 20 px apart.
     */
    final String[] creditLines = { "策划：甲某 乙某", "美工：丙某", "程序：丁某" };    
    
    final int bannerCenterX = 21;
    final int bannerWidth = 40;
    final int bannerRight = 90;   
    final int bannerTop = 65;
    
    /**
     * drawEnding starts the text at 105 - endingScroll, so raising this value scrolls the text and
     * credits upward.
     */
    int endingScroll;
    Timer fadeTimer;

    /**
     * Bottom Y of the last credit line, recomputed on every drawEnding call. It shows how far the
     * credits have scrolled.
     */
    int creditsBottom;
    /**
     * The canvas size is cached once. Several fills and resets of the clip use these values rather
     * than asking the canvas again.
     */
    int canvasWidth;
    int canvasHeight;
    /**
     * The tile size comes from the PIECE_SIZE image. A tile centre is MAP_LEFT + gridX * tileWidth
     * + tileWidth / 2, and likewise for Y.
     */
    int tileWidth;
    int tileHeight;

    GameCanvas() throws Exception {
	// Prints whether the platform double buffers. Only when it does not is a full-size back buffer
	// created.
	System.out.print(isDoubleBuffered());
	if (!isDoubleBuffered()) {
	    backBuffer = Image.createImage(getWidth(), getHeight());
	}
	
	canvasWidth = getWidth();
	canvasHeight = getHeight();
	tileWidth = ImageCache.getImageWidth(ImageCache.PIECE_SIZE);
	tileHeight = ImageCache.getImageHeight(ImageCache.PIECE_SIZE);
    }

    /**
     * Overridden to do nothing when the canvas is hidden, so timers and state are left running.
     */
    public void hideNotify() {
    }

    /**
     * Every key code goes to controller.handleKeyInput. An exception is printed and dropped, and
     * screen state stays as the handler left it.
     */
    public void keyPressed(int keyCode) {
	try {	
	    controller.handleKeyInput(keyCode);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    
    /**
     * Uses the back buffer's Graphics when one exists, so drawing happens off screen. The finished
     * image is then copied to the screen at (0, 0) in one call.
     */
    public void paint(Graphics screen) {
	
	Graphics graphics = screen;
	if (backBuffer != null) {
	    graphics = backBuffer.getGraphics();
	}
	
	try {
	    // On an exception, the message is stored in controller.errorMessage and status 16 is set,
	    // which paintScreen draws as white text on black. The early return means a half-drawn
	    // buffer is never copied to the screen.
	    controller.paint(graphics);
	} catch (Exception ex) {
	    ex.printStackTrace();
	    controller.errorMessage = "Exception started from NokiaCanvas paint" + ex.toString();
	    controller.setStatus(16);
	    return;
	}

	if (graphics != screen) {
	    screen.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
    }	

    //计算给定文字换行后占用的总高度
    public static int measureTextHeight(final String text/*the given text*/, Font font, final int space/*the sprace between rows*/, final int textWidth)
    {
	// Greedy wrap, one character at a time. The substring grows until it is wider than textWidth;
	// that counts as a full line (font height plus space), and the next line starts at the
	// character that overflowed. The last line adds only the font height. Example: font height 12,
	// space 2 and three lines give 14 + 14 + 12 = 40. textWidth must be at least as wide as the
	// widest single character, or index_start never moves forward.
	int index_start = 0;        //开始字符位置
	int index_end = 1;          //结束字符位置

	int textHeight = 0  ,        //文字占用的高度
		text_len= text.length();//给定文字总长度
	String tempStr = null;//存放每次从给定文字中截取的字符串
	
	// Empty text returns 0 before the loop, where substring(0, 1) would throw.
	if(text_len == 0) return  0;
	
	while( true )
	{           
	    //用于从字符串中截取长度增加到屏宽
	    tempStr = text.substring(index_start, index_end);
	    
	    //如果宽度超出
	    if( font.stringWidth(tempStr) > textWidth )
	    {
			//计算占用：字符串截至末端字符
			tempStr = null;
			textHeight +=space; 
			textHeight +=font.getHeight();  
			// The character at index_end - 1 is the one that pushed the line past textWidth, so it
			// begins the next line. Example: if only "abc" fits, testing "abcd" fails, the line
			// holds "abc", and the next line starts at "d".
			index_start = index_end - 1;  //注意下行起始位置应是上次末端
	    }
	    //宽度不超出
	    else 
	    {  
			//先判断,再增加截取长度
			if(index_end == text_len){             //如果走到了字符串的结束
			    textHeight +=font.getHeight();
			    tempStr = null;
			    break;        
			}
			index_end++;
			tempStr = null;
	    }
	}//while( true )
	return textHeight;
    }

    //显示换行的文字，返回文字下方的Y坐标
    public static int drawWrappedText(Graphics g, final String text/*the given text*/, Font font, int textColor, final int space/*the sprace between rows*/, int x,  int y , final int textWidth)
    {
	// Uses the same wrap rule as measureTextHeight but draws each line. It returns the Y just
	// below the last line, which equals y plus the height measureTextHeight would give. Empty text
	// returns 0 rather than y, so callers that use the result as a position get 0.
	int index_start = 0;        //开始字符位置
	int index_end = 1;          //结束字符位置

	int text_len= text.length();//给定文字总长度
	String tempStr = null;//存放每次从给定文字中截取的字符串

	if(text_len == 0)
	{
	    return 0;
	}
	// The colour is set once here, so every line of this call shares textColor.
	g.setColor(textColor);

	while( true )
	{           
	    //用于从字符串中截取长度增加到屏宽
		tempStr = text.substring(index_start, index_end);
	    //如果宽度超出
	    if( font.stringWidth(tempStr) > textWidth )
	    {
			//计算占用：字符串截至末端字符
			tempStr = text.substring(index_start, index_end-1);
			//显示文字
			g.drawString(tempStr, x, y, Graphics.LEFT | Graphics.TOP);

			index_start = index_end - 1;  //注意下行起始位置应是上次末端

			//由于换行需要下挪
			y += font.getHeight();    
			// After each full line, y moves down by the font height plus the row gap. The final
			// line adds only the font height, so the returned Y has no trailing gap.
			y+=space;

			tempStr = null;
	    }
	    //宽度不超出
	    else 
	    {  
			//先判断,再增加截取长度
			if(index_end == text_len)             
			{
			    //如果走到了字符串的结束
			    //显示
			    g.drawString(text.substring(index_start, index_end), x, y, Graphics.LEFT | Graphics.TOP);
				y=y+font.getHeight();

			    tempStr = null;
			    break;        
			}
			index_end++;
			tempStr = null;
	    }
	}//while( true )
	return y;
    }

//	从给定的资源包读取图片
    public void drawSprite(Graphics g, int id, int x, int y, int anchor) 	throws Exception 
    {  

	// Each spriteFrames row holds an image id, then the source x, y, width and height of the frame
	// in that image. Ids at or above imageIdOffset name a whole image, which is drawn with the
	// caller's anchor.
	short was_id = ImageCache.spriteFrames[id][0];
	
	//当读入的id大于等于 id_Start值，直接绘制整张图片
	if( was_id >= ImageCache.imageIdOffset )
	{
	    g.drawImage(ImageCache.loadImage(was_id - ImageCache.imageIdOffset), x , y ,anchor );//取偏移量作为id
		return;
	}
	short clipX = ImageCache.spriteFrames[id][1];
	short clipY = ImageCache.spriteFrames[id][2];
	short clipW = ImageCache.spriteFrames[id][3];
	short clipH = ImageCache.spriteFrames[id][4];


	int clipX1=0;
	int clipY1=0;
	// A frame cut from a sheet needs a clip box, so the anchor is first turned into the box's
	// top-left corner. Example: HCENTER|BOTTOM at (60, 80) with a 16x20 frame gives a box at (52,
	// 60).
	if((anchor & Graphics.LEFT) != 0)
	{
	    clipX1 = x;
	}
	else if((anchor & Graphics.RIGHT) != 0)
	{
	    clipX1 = x - clipW;
	}
	else
	{
        clipX1 = x - clipW/2;
	}
	if((anchor & Graphics.TOP) != 0)
	{
        clipY1 = y;
	}
	else if((anchor & Graphics.BOTTOM) != 0)
	{
        clipY1 = y - clipH;
	}
	else
	{
        clipY1 = y - clipH/2;
	}

	
	// Only the frame box is visible, and the whole sheet is drawn shifted so the frame's source
	// corner lands on the box corner.
	g.setClip( clipX1 , clipY1 ,clipW, clipH );

	//画出整个资源包
	g.drawImage(ImageCache.loadImage(was_id), clipX1 - clipX , clipY1 - clipY ,Graphics.TOP | Graphics.LEFT );   
	// Resets the clip to the full canvas, which discards any clip the caller set. Callers
	// therefore draw sprites before setting their own clip, as drawStoryPage and drawEnding do.
	g.setClip(0, 0, canvasWidth, canvasHeight);
	return;
    }

    /***
     * 
     * @param g -
     *            需要绘制的画笔
     * @throws Exception
     * @description 绘制程序闪面
     */

    void drawIntro( Graphics g ) throws Exception {  
	// Fills a fixed 128x128 area and centres the logo at (64, 64), rather than using canvasWidth
	// and canvasHeight.
	g.setColor(0xff0000);
	g.fillRect(0, 0, 128, 128);
	drawSprite(g  , ImageCache.IMG_LOGO , 64, 64 , Graphics.HCENTER | Graphics.VCENTER  );
	// The logo slot is released right after drawing, so each repaint of the intro loads the image
	// again.
	clearImageSlot(ImageCache.SLOT_LOGO);   

	// Only on the first call: a Timer runs a new GameTickTask once after 4000 ms, and the task is
	// kept in controller.timerTask.
	if (firstRun) {
	    firstRun = false;
	    introTimer = new Timer();
	    controller.timerTask = new GameTickTask(controller);
	    introTimer.schedule(controller.timerTask, 4000);
	}
    }

    //绘制主菜单
    void drawMainMenu( Graphics g ) throws Exception 
    {
		// Six labels, 15 px apart from y 20. The cursor is right-anchored at the menu x, so it
		// sits just left of the selected label. Example: menuIndex 2 puts it at y 50. menuIndex
		// must stay between 0 and 5.
		int _menuX = 40;                   
		int _menuY = 20;                   
		int _menuSpace = 15;               
		String[] _menuStrings = {"开始游戏", "返回游戏", "读取游戏", "游戏帮助", "客服信息", "退出游戏"};
		
		clearScreen(g);
		drawSprite(g  ,  ImageCache.IMG_BG , 0 , 0  ,Graphics.TOP | Graphics.LEFT       );	//显示背景图
		
		for (int i = 0 ; i < _menuStrings.length ; ++i)
		{
			g.drawString(_menuStrings[i], _menuX , _menuY+i*_menuSpace, Graphics.TOP | Graphics.LEFT);
		}
		
		//画入箭头
		drawSprite(g , ImageCache.IMG_CURSOR , _menuX, _menuY + menuIndex * _menuSpace , Graphics.RIGHT | Graphics.TOP);
		
		if(showingHelp)
		{
			clearImageSlot( ImageCache.SLOT_BG );
			controller.drawTextBox( g  ,  message , controller.currentSide	);
		}    
    } //drawMainMenu   
    
    //绘制贾琏信息界面
    void drawStatusPanel(Graphics g) throws Exception
    { 
	int white_color = 0xffffff; //字体颜色

	clearScreen(g);	//清屏
	drawSprite(g , ImageCache.IMG_RIVAL_PORTRAIT , 5, 8  , Graphics.TOP | Graphics.LEFT );	//显示人像面板
	// Placed so that the corner image's bottom-right meets the canvas bottom-right.
	drawSprite(g , ImageCache.IMG_CORNER, canvasWidth-ImageCache.getImageWidth(ImageCache.IMG_CORNER), canvasHeight - ImageCache.getImageHeight(ImageCache.IMG_CORNER),Graphics.TOP | Graphics.LEFT);
	clearImageSlot( ImageCache.SLOT_PANEL );

	g.setColor( white_color );
	g.drawString("武力: "+controller.rival.energy, 64, 7, Graphics.TOP | Graphics.LEFT);
	g.drawString("智力: "+controller.rival.mood, 64, 23, Graphics.TOP | Graphics.LEFT);
	g.drawString("贾琏是贾赦的儿子", 15, 52, Graphics.TOP | Graphics.LEFT);
	g.drawString("从小养尊处优", 15, 69, Graphics.TOP | Graphics.LEFT);
	g.drawString("吃喝嫖赌样样精通", 15, 86, Graphics.TOP | Graphics.LEFT);
    }
    
    //绘制属性面板界面
    void drawPlayerStats( Graphics g ) throws Exception
    { 
		int white_color = 0xffffff;  //字体颜色                                           

		int _menuX, _menuY, _menuSpace ;                    

		clearScreen(g );	//清屏	
	drawSprite(g , ImageCache.IMG_PORTRAIT , 5, 8  , Graphics.TOP | Graphics.LEFT       );	//显示人像面板
 	drawSprite(g , ImageCache.IMG_BOTTOM_LEFT, 0, canvasHeight - ImageCache.getImageHeight(ImageCache.IMG_BOTTOM_LEFT),Graphics.TOP | Graphics.LEFT);
 	drawSprite(g , ImageCache.IMG_CORNER, canvasWidth-ImageCache.getImageWidth(ImageCache.IMG_CORNER), canvasHeight - ImageCache.getImageHeight(ImageCache.IMG_CORNER),Graphics.TOP | Graphics.LEFT);
 	
 	clearImageSlot( ImageCache.SLOT_PANEL );
	
	_menuX = 64;                   
		_menuY = 7;                   
		_menuSpace = 16;    
		
		g.setColor( white_color );
		// Health, energy and mood are drawn 16 px apart starting at (64, 7), to the right of the
		// portrait.
		g.drawString("体力: "+controller.player.health, _menuX, _menuY, Graphics.TOP | Graphics.LEFT); 
		g.drawString("武力: "+controller.player.energy, _menuX, _menuY+_menuSpace, Graphics.TOP | Graphics.LEFT); 
		g.drawString("智力: "+controller.player.mood, _menuX, _menuY+2*_menuSpace, Graphics.TOP | Graphics.LEFT); 
	
 	// The label list starts at (48, 60). -1 is passed as the menu number to drawMenuList.
 	_menuX = 48;                                                                      
 			_menuY = 60;                                                                      
  	_menuSpace = 16;                                                                    
  	String[] _menuStrings = mainMenuLabels;
 
	//绘出选项目栏
 	controller.drawMenuList(g, -1, _menuStrings, selectedTab, 
   		     _menuY , _menuSpace , _menuX ); 
	}	
    
    //绘制帮助游戏界面
    void drawHelp( Graphics g ) throws Exception
    { 
		clearScreen(g);	//清屏

		int defaultY = 30;
		int yBias =2;		//Y偏移量
		int tempY = defaultY;
		int _menuX=7;
		// Each line moves tempY down by the font height plus yBias, 2 px. An extra 5 px gap
		// follows the first line of either page.
		int fontHeight = g.getFont().getHeight();

		g.setColor( 0xffffff );
		g.drawString("帮助", canvasWidth/2, 10,
				Graphics.TOP|Graphics.HCENTER);

		// The key lines that follow both heading lines are indented to x 30, below their labels.
		if(hasSubMenu)
		{
			g.drawString("在游戏大地图中",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			//空行
			tempY += 5;	

			g.drawString("通话键：投掷骰子",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("左功能键：",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("调出系统菜单",30, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("右功能键：",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("调出主角信息",30, tempY,
					Graphics.TOP | Graphics.LEFT);
		} 
		else
		{
			_menuX = 6;
			g.drawString("在某些菜单页面",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			//空行
			tempY += 5;	

			g.drawString("通话键：确定",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("向上方向键：向上选择",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("向下方向键：向下选择",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY += yBias  + fontHeight;

			g.drawString("数字键2：向上选择",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
			tempY +=yBias + fontHeight;

			g.drawString("数字键8：向下选择",_menuX, tempY,
					Graphics.TOP | Graphics.LEFT);
		}	
	return ;
    }
    
    //绘制客服信息界面
    void drawServiceInfo( Graphics g ) throws Exception
    { 
	int _menuX;
	int _menuY, _menuSpace ;
	// A single group of lines, picked by temp_num 0. The lines are centred on the canvas, 16 px
	// apart from y 17.
	String[][] _menuStrings = {{"客服信息", "红楼梦之十二金钗 1.0", "客服电话", "(010)55501234", "Email", "service@support.example"}};  
	int temp_num= 0;
	_menuX = canvasWidth / 2;
	_menuY = 17;
	_menuSpace = 16; 
	
	clearScreen(g  );	//清屏	
	g.setColor( 0xffffff );
    
		//填充文字

	for (int i = 0 ; i < _menuStrings[temp_num].length ; ++i)
	{
	    g.drawString(_menuStrings[temp_num][i], _menuX , _menuY+i*_menuSpace, 
		    Graphics.TOP | Graphics.HCENTER);
	}    

	return;
    }
    //绘制故事介绍界面
    void drawStoryPage(Graphics g) throws Exception
    {
	// Background and key hints are drawn first, because drawSprite resets the clip. Only then is
	// the 90x90 clip set for the text.
	clearScreen(g);
	drawSprite(g, ImageCache.IMG_BG, 0, 0, 
		Graphics.LEFT | Graphics.TOP);
	clearImageSlot(ImageCache.SLOT_BG);
	//绘制提示
	drawSprite(g, ImageCache.IMG_HINT, 0, canvasHeight, 
		Graphics.BOTTOM | Graphics.LEFT);
	drawSprite(g, ImageCache.IMG_NEXT, canvasWidth, canvasHeight, 
		Graphics.BOTTOM | Graphics.RIGHT);
	clearImageSlot(ImageCache.SLOT_TEXT);
	
	//显示故事文字
	g.setClip(21, 17, 90, 90);
	g.setColor(0, 0, 0);
	// The text starts at introY inside the clip, so changing introY between repaints scrolls it.
	// The returned bottom Y is kept in textHeight.
	textHeight = drawWrappedText(g, storyText, g.getFont(), 0x000000,
		2, 21, introY, 90);
	g.setClip(0, 0, canvasWidth, canvasHeight);
    }
    //绘制游戏攻略界面
    void drawCreditsPage(Graphics g) throws Exception
    { 
	// Shows the page of menuPlayer chosen by pageIndex, with page hints beside a page number
	// centred 10 px left of the middle.
	int white_color = 0xffffff;

	clearScreen(g  );	//清屏	

	drawSprite(g  , ImageCache.IMG_PAGE_PREV ,
		canvasWidth / 2 - 23, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT        );	//显示上一页提示
	drawSprite(g  , ImageCache.IMG_HINT ,
		canvasWidth / 2 + 3, canvasHeight, Graphics.BOTTOM | Graphics.LEFT );
	drawSprite(g  , ImageCache.IMG_CORNER ,
		canvasWidth, canvasHeight, Graphics.BOTTOM | Graphics.RIGHT );
		clearImageSlot( ImageCache.SLOT_TEXT );
	g.setColor(white_color);
	//显示页码
	g.drawString("" + (pageIndex + 1) + " 页",                         
		canvasWidth / 2 - 10,    canvasHeight - 1,                      
		Graphics.BOTTOM| Graphics.HCENTER);

	// Text wraps to canvasWidth - 4 from (2, 2) with a 4 px gap between lines.
	drawWrappedText(g  ,                               
		menuPlayer[pageIndex] , g.getFont(), white_color , 
		4,  2, 2, canvasWidth-4);
    }
    
    //绘制物品界面
    void drawSkillList(Graphics g ) throws Exception
    { 
	int _menuX = 35;
	int _menuY = 16;
	int _menuSpace = 16; 

	clearScreen(g  );	//清屏

	drawSprite(g , ImageCache.IMG_BG , 0, 0, 
		Graphics.TOP | Graphics.LEFT        );	//显示背景图

	clearImageSlot( ImageCache.SLOT_BG );

	//下挂载的图片的长度和高度
	int imageWidth = ImageCache.getImageWidth( ImageCache.IMG_CORNER );
	int imageHeight = ImageCache.getImageHeight( ImageCache.IMG_CORNER );

	drawSprite(g , ImageCache.IMG_CORNER,
		canvasWidth-imageWidth, canvasHeight-imageHeight, 
		Graphics.TOP | Graphics.LEFT        );

	clearImageSlot(ImageCache.SLOT_PANEL );                                                                     

	// Rows are 16 px apart from y 16, treasures continuing after gifts. For example, three gifts
	// put the first treasure row at y 64.
	Player _player = controller.player;
	int rowY = _menuY;

	for (int i = 0 ; i < Player.GIFT_NAMES.length ; i++)                      
	{          
	    // giftCounts and treasureCounts must be at least as long as GIFT_NAMES and TREASURE_NAMES. The
	    // second list continues below the first at the same 16 px spacing.
	    g.drawString( Player.GIFT_NAMES[i] + "(" + _player.giftCounts[i] + "个)", _menuX ,rowY,          
		    Graphics.TOP | Graphics.LEFT);
	    rowY += _menuSpace;
	}    

	for (int i = 0 ; i < Player.TREASURE_NAMES.length ; i++)                      
	{          
	    g.drawString( Player.TREASURE_NAMES[i] + "(" + _player.treasureCounts[i] + "个)", _menuX , rowY,          
		    Graphics.TOP | Graphics.LEFT);
	    rowY += _menuSpace;
	}    
    }
    //绘制地图界面
    void drawBoard(Graphics g) throws Exception
    { 

	// Both values follow the parity of selectedCell, so side and player always change together.
	controller.currentSide = selectedCell % 2 == 0 ? 0 : 1;
	currentPlayer = selectedCell % 2 == 0 ? controller.player : controller.rival;
	
	// The map position is the centre of the tile. Example: gridX 3 with tileWidth 16 gives x1
	// = 50+48+8 = 106. The clamped x and y are subtracted from map coordinates to get screen
	// coordinates, and the +4 puts the BOTTOM anchor 4 px below the tile centre.
	int x1 = GameController.MAP_LEFT + currentPlayer.gridX * tileWidth + tileWidth / 2;
	int y1 = GameController.MAP_TOP + currentPlayer.gridY * tileHeight + tileHeight / 2;

	// The clamped origin is subtracted from map coordinates to get screen coordinates for the
	// sprite.
	int x = controller.clampViewX( x1, canvasWidth );
	int y = controller.clampViewY( y1, canvasHeight );
	
	controller.drawMap( g , currentPlayer.mode, false, x , y );

	drawSprite(g , currentPlayer.getFrameFor(currentPlayer.direction),x1-x, y1-y + 4, Graphics.HCENTER|Graphics.BOTTOM);
	
	clearImageSlot( ImageCache.SLOT_DIALOG );
	// The bottom bar is drawn first and then the clip is set, so the help text only shows inside
	// the clip window.
	if (isConfirmOpen) {
	    drawBottomBar(g);
	    g.setClip(clipX, clipY, clipWidth, clipHeight);
	    //设置文字颜色
	    g.setColor(0, 0, 0);

	    //绘制文字，全部显示后停止滚动
	    if (drawWrappedText(g, helpText, g.getFont(), 0x000000,
		    2, clipX, textY, clipWidth) <= clipY + clipHeight) {
		// The text is fully visible once its returned bottom Y is at or above clipY + clipHeight.
		// Example: clipY 80 and clipHeight 40 stop the scroll at 120 or less. helpTimer is then
		// cancelled and cleared.
		if (helpTimer != null) {
		    helpTimer.cancel();
		}
		helpTimer = null;
	    }
	} else {
	    // Without the confirm box, the day line for selectedCell is shown on the current side.
	    controller.drawTextBox(g, dayTexts[selectedCell], controller.currentSide);
	}
	return ;
    }
    //绘制友好度界面
    void drawRelationBars(Graphics g) throws Exception
    { 
	int i = 0;
	controller.drawGameScreen( ImageCache.IMG_BG, g );

	for (i = 0; i < 6; i++) {
	    // Six rows are shown starting at scrollOffset, which runs from 0 to SLIDE_MAX (6). Row
	    // indexes therefore reach 11, so PERSON_NAMES_SPACED and friendship need at least 12 entries.
	    int correctIndex = i + scrollOffset;

	    String nameStr = GameController.PERSON_NAMES_SPACED[correctIndex];
	    g.setColor(0x000000);
	    // Names start at (15, 7), 16 px per row. Each bar sits 2 px lower than its name.
	    g.drawString(nameStr, 15 , 7 + i
		    * ITEM_HEIGHT, Graphics.TOP | Graphics.LEFT);

	    //绘制Y
	    int barY = 7 + i * ITEM_HEIGHT + 2;
	    //绘制边框
	    g.setColor(0xffffff);
	    g.drawRect(BAR_X, barY, BAR_WIDTH_FULL, BAR_SIZE);

	    //绘入背景
	    g.setColor(0);
	    g.fillRect(BAR_X + 1, barY + 1, BAR_WIDTH_FULL - 2, BAR_SIZE - 2);

	    //计算人物友好度变化长度
	    g.setColor(COLOR_RED_ALT);
	    // friendship is read as a percentage of the 48 px interior. Example: 50 fills 50*48/100 =
	    // 24 px.
	    g.fillRect(BAR_X + 1, barY + 1,
		    controller.player.friendship[correctIndex]
		    *(BAR_WIDTH_FULL-2)/100, BAR_SIZE - 2);

	    // The previous-page hint shows whenever the list is not at its top. The next-page hint
	    // shows until scrollOffset reaches SLIDE_MAX. Both are drawn inside the row loop.
	    if( scrollOffset != ZERO_A )
	    {
		drawSprite(g  , ImageCache.IMG_PAGE_PREV , canvasWidth / 2,canvasHeight - 24,     Graphics.TOP | Graphics.HCENTER      );	//显示上一页提示
	    }
	    if( scrollOffset != SLIDE_MAX )
	    {   
		//绘制提示
		drawSprite(g  , ImageCache.IMG_HINT ,canvasWidth / 2,canvasHeight, 
			Graphics.BOTTOM | Graphics.HCENTER );
	    }
	}
    }
    
    //绘制遇到事件的主角画面
    void drawTargetPlayer( Graphics g ) throws Exception 
    {
	// Centre of otherPlayer's tile in map pixels. The view is clamped around it as drawBoard does
	// for currentPlayer.
	int x1 = GameController.MAP_LEFT + otherPlayer.gridX * tileWidth + tileWidth / 2;
	int y1 = GameController.MAP_TOP + otherPlayer.gridY * tileHeight + tileHeight / 2;
	int x = controller.clampViewX( x1, canvasWidth );
	int y = controller.clampViewY( y1, canvasHeight );

	controller.drawMap( g , otherPlayer.mode, false, x , y );
	
	//正在走动
	short id = otherPlayer.getFrameFor(otherPlayer.direction);

	drawSprite(g , id ,x1-x, y1-y+4,  Graphics.HCENTER|Graphics.BOTTOM);
	
	// targetSprite uses its own map position, with the same 4 px bottom offset as the player
	// sprite.
	drawSprite(g , targetSprite ,targetX-x, targetY-y+4, Graphics.HCENTER|Graphics.BOTTOM);
 	clearImageSlot( ImageCache.SLOT_DIALOG );
	
	controller.drawTextBox( g  , targetMessage , controller.currentSide	);
	
	// -1 means no event icon. Otherwise lastEvent is used as a sprite id and drawn above the
	// player, raised by the height of the player's frame.
	if( otherPlayer.lastEvent != -1 )
	{                          
	    drawSprite(g , otherPlayer.lastEvent , 
		    x1-x, y1-y-ImageCache.getImageHeight(id), Graphics.HCENTER|Graphics.BOTTOM	);
	    clearImageSlot( ImageCache.SLOT_RELATION );
	}
	return;
	
    }
    
    //绘制移动动画界面
    void drawMoveAnimation(Graphics g) throws Exception
    {
		// The view follows playerA. drawX and drawY are stored for drawWalkers, which is called
		// next.
		drawX = controller.clampViewX( playerAX, canvasWidth);
		drawY = controller.clampViewY( playerAY, canvasHeight);
		
		controller.drawMap(g, playerA.mode, true, drawX, drawY);
		
		drawWalkers(g);
		if(actionKind != ACTION_NONE)
		{    
			drawActionResult(g);
		}
	
    }
    //绘制动作结果的对话
    private void drawActionResult( Graphics g  ) throws Exception
    {
	if( actionKind == ACTION_FRIENDSHIP)
	{
		// Builds the text from controller.eventIndex (the name) and controller.lastChange (the
		// amount).
		String friendStr = GameController.PERSON_NAMES[controller.eventIndex] + "对宝玉的友好度增加了" + controller.lastChange + "点";
		controller.drawTextBox( g  , friendStr , controller.currentSide	);//显示对话框
	}
	else if( actionKind == ACTION_HALL)
	{
	controller.drawTextBox( g  , "宝玉来到贾府大厅，看到了自己在家中的地位" , controller.currentSide	);//显示对话框
	}
	else if( actionKind == ACTION_LUCKY  )
	{
		// Shows controller.player.pendingOutcome as the lucky number.
		controller.drawTextBox( g  , "这次幸运女神一定会眷顾我，我的幸运数字是 " + controller.player.pendingOutcome , controller.currentSide	);//显示对话框
	}
	else if (actionKind == ACTION_MEET_REPLY) //碰面事件
	{
	    // ACTION_MEET_REPLY and ACTION_MEET use opposite tests on the same flagFlipped and mode, so
	    // for a given meeting their two lines go to opposite speakers.
	    int indexMode = (flagFlipped && playerA.mode == 0) || (!flagFlipped && playerA.mode == 1) ? 0 : 1;
		controller.drawTextBox( g  , "小样的，先赢了我再说吧" ,indexMode   );//显示对话框
	}
	else
	{
	    // Any kind without a branch here, such as ACTION_NONE, returns without drawing a text box.
	    if( actionKind != ACTION_MEET )
	    {
		return;
	    }
	    //碰面事件
	    int indexMode = (!flagFlipped && playerA.mode == 0) || (flagFlipped && playerA.mode == 1) ? 0 : 1;
		controller.drawTextBox( g  , "下次我一定要把你揍回老家去" ,indexMode   );//显示对话框
	}
    }                   

    private void drawWalkers( Graphics g  ) throws Exception
    {
	// playerB is drawn first, so playerA appears on top when both share a tile.
	drawSprite(g , playerBSprite ,  playerBX-drawX, playerBY-drawY+4, Graphics.HCENTER|Graphics.BOTTOM);
	
	//绘制行走动画
	drawSprite(g , playerA.getFrameFor(moveDirection) + animFrame % 3, playerAX-drawX, playerAY-drawY+4, Graphics.HCENTER|Graphics.BOTTOM);

	clearImageSlot(ImageCache.SLOT_DIALOG);
    }
    
    //显示掷骰画面
    void drawRollResult(Graphics g) throws Exception
    { 
	int x1 = GameController.MAP_LEFT + rollPlayer.gridX * tileWidth + tileWidth / 2;
	int y1 = GameController.MAP_TOP + rollPlayer.gridY * tileHeight + tileHeight / 2;

	int x = controller.clampViewX( x1, canvasWidth );
	int y = controller.clampViewY( y1, canvasHeight );

	controller.drawMap( g , rollPlayer.mode, false, x , y );
	   	
	// Only in mode 0 are two page icons drawn in the top corners.
	if(rollPlayer.mode == 0) {
	    drawSprite(g , ImageCache.IMG_PAGE_PREV, 2, 2, Graphics.TOP|Graphics.LEFT);
	    drawSprite(g , ImageCache.IMG_PAGE_PREV, canvasWidth-2, 2, Graphics.TOP|Graphics.RIGHT);
	}
	clearImageSlot(ImageCache.SLOT_TEXT );
	
	//正在走动
	short id = rollPlayer.getFrameFor(rollPlayer.direction);
	drawSprite(g  , id,x1-x, y1-y+4,  Graphics.HCENTER|Graphics.BOTTOM);
	drawSprite(g , rollSprite, rollX-x, rollY-y+4, Graphics.HCENTER|Graphics.BOTTOM);
	
	clearImageSlot(ImageCache.SLOT_DIALOG);
	
	if (animStep == DICE_WAITING) {
	    animIndex = 0;
	}
	//不超出动画范围
	if(animIndex < diceYOffsets.length && animIndex >= 0 )
	{
	    // Mode 0 puts the dice at fixed screen spots using the offset table directly. Other modes
	    // place them 20 px above the player, bounced by the table value minus its first entry.
	    // Example: animIndex 4 gives 85 - 104 = -19, so the dice are 19 px higher. They also sit
	    // 30 and 60 px left of the player.
	    int spriteY = rollPlayer.mode == 0 ? diceYOffsets[animIndex] :    y1-y-20+(diceYOffsets[animIndex]-diceYOffsets[0]);
	    int spriteX = rollPlayer.mode == 0 ? 66 :    x1-x - 30;
	    int spriteX2 = rollPlayer.mode == 0 ? 43 :  	x1-x - 60;
	    drawSprite(g , stepIcons[animIndex], spriteX, 
		    spriteY, Graphics.TOP|Graphics.LEFT);

	    //掷两个骰子时显示第二个
	    if(rollPlayer.getDiceCount() > 1)
	    {
		drawSprite(g , stepIcons2[animIndex], spriteX2, 
			spriteY, Graphics.TOP|Graphics.LEFT);
	    }
	}
    
	// The status bar is drawn only in mode 0.
	if(rollPlayer.mode == 0)
	{
	    controller.drawStatusBar( g   );
	}
    
	clearImageSlot(ImageCache.SLOT_ACTION);
	// When wasHit is false, the hit text and a mark above the player are drawn, raised by the
	// height of the player's frame.
	if(!wasHit) {
		controller.drawTextBox( g  , "被打在家" ,controller.currentSide );//显示对话框
 	    drawSprite(g , ImageCache.IMG_HIT_MARK, x1-x, y1-y - ImageCache.getImageHeight(id),  Graphics.HCENTER|Graphics.BOTTOM);
	} 
	// Shows rollPlayer.pendingEvent as the amount of health gained.
	if(showBonus) {
		controller.drawTextBox( g  , 
					"体力增加" +  rollPlayer.pendingEvent + "点" ,controller.currentSide );//显示对话框
	}
    }
    
////////////////////////////////////////////////////////////////
// 绘制菜单
    void drawGiftMenu( Graphics g ) throws Exception
    { 
	int _menuX, _menuY;	
	//绘制背景
	controller.drawGameScreen( ImageCache.IMG_BG, g );
														
	//绘制菜单Title                                                       
	_menuX   = canvasWidth / 2;                             
						_menuY   = 15;    
	
			// The title is centred at y 15. Position, spacing and options all come from the
			// per-menu arrays indexed by currentMenu.
			g.drawString(menuTitles[currentMenu], _menuX, _menuY, Graphics.TOP | Graphics.HCENTER);   
	//绘制菜单选项                                                     
		controller.drawMenuList(g, currentMenu, menuItems[currentMenu], subSelection, 
			//Y
		menuRows[currentMenu],
		    //H
		    menuHeights[currentMenu], 
		    //X
		    menuWidths[currentMenu]);
    
	
	//绘制message
	if(hasMessage)
	{ 
            controller.drawTextBox(  g, messageText , controller.currentSide );//显示对话框
	}    
	
	// Money is shown at the top only for the buy item, sell item and buy skill menus.
	if(currentMenu == MENU_BUY_ITEM   ||
	    currentMenu == MENU_SELL_ITEM  ||
	    currentMenu == MENU_BUY_SKILL  )
	{    
		//显示金钱数量
	    g.drawString( "金钱："+ controller.player.money +"G", 14, 0 ,Graphics.TOP|Graphics.LEFT);
	}
	
	return;

    }

//处理子菜单选中项
    void handleMenuSelect()
    {
	// Dispatches on currentMenu. Each handler reads subSelection as the chosen option and either
	// shows a message or changes the controller status.
	if( currentMenu == MENU_BUY_SHOE )
	{
	    buyShoe();
	}
	else if(currentMenu == MENU_SAVE_LOAD)
	{ 
	    //保存
	    saveOrLoadGame();
	}
	else if(currentMenu == MENU_RETURN)
	{ 
	    backToMain();
	}
	else if(currentMenu == MENU_BUY_ITEM)
	{ 
	    buyItem();
	}
	else if( currentMenu == MENU_SELL_ITEM )
	{
	    sellItem();
	}
	else if(currentMenu == MENU_BUY_SKILL)
	{ 
	    buySkill();
	}
	else if( currentMenu == MENU_USE_SKILL )
	{
	    useSkill();
	}
	else if(currentMenu == MENU_GIFT)
	{ 
	    giftItem();
	}
	else if( currentMenu == MENU_REST )
	{
	    rest();
	}
    }
    
    //使用包子或灵芝
    private void buyShoe()
    {
	// Option 0 maps to item kind 1 and any other option maps to kind 2.
	byte shoeKind = -1;
	if (subSelection == 0) {
	    shoeKind = 1;
	} else {
	    shoeKind = 2;
	}
	//使用道具失败
	if (!controller.useItem(shoeKind)) {
	    messageText = subSelection == 0 ? "没有包子" : "没有灵芝";
	    hasMessage = true;
	    repaint();
	} else {
	    //切换到掷骰画面
	    controller.setStatus(6);
	}                                                           	
    }


//保存或读取游戏
    private void saveOrLoadGame() {
	// The options match menuItems[0]: save, load, return, quit, guide. Save always shows a result
	// message, while load shows one only on failure.
	switch (subSelection) {
	    case 0:
		hasMessage = true;
		if (controller.saveGame()) {
		    messageText = "游戏进度成功保存";
		} else {
		    messageText = "无法保存游戏进度";
		}
		repaint();
		break;
	    case 1:
		if (!controller.loadGame()) {
		    hasMessage = true;
		    messageText = "没有游戏进度可以读取";
		    repaint();
		}
		break;
	    case 2:
		controller.setStatus(6);
		break;
	    case 3:
		// Status 2 is the number paintScreen draws as the main menu, and 19 (in the next case)
		// shows the strategy pages.
		controller.setStatus(2);
		break;
	    case 4:
		controller.setStatus(19);
		break;
	    default:
		break;
	}
    }
    
    //显示一条消息，并重绘界面
   private void showMessage( String str )
   {
       messageText = str;
       hasMessage = true;
       repaint(); 
   }
   
    //进入买或卖的菜单
    private void backToMain() {
	// Switches from the buy-or-sell choice to the buy list or the sell list. subSelection resets
	// to 0 so the cursor starts at the top of the new list, and any old message is cleared.
	switch (subSelection) {
	    case 0:
		currentMenu = MENU_BUY_ITEM;
		break;
	    case 1:
		currentMenu = MENU_SELL_ITEM;
		break;
	    default:
		break;
	}
	subSelection = 0;
	hasMessage = false;
	repaint();
    }
    
    //购买道具
    private void buyItem(){ 
	// The option index is passed straight through as the item byte. An unknown option leaves
	// bought false.
	boolean bought = false;
	switch (subSelection) {
	    case 0:
		bought = controller.buyItem((byte) 0);
		break;
	    case 1:
		bought = controller.buyItem((byte) 1);
		break;
	    case 2:
		bought = controller.buyItem((byte) 2);
		break;
	    default:
		break;
	}
	if (!bought) {
	    // A failed buy of option 0 while itemCounts[0] is above 0 shows the already-owned text.
	    // Every other failure, including an unknown option, shows the no-money text.
	    if (subSelection == 0 && controller.player.itemCounts[0] > 0) {
		messageText = "已有急行鞋子，不能再购买";
	    } else {
		messageText = "金钱不足, 无法购买该物品";
	    }
	    hasMessage = true;
	    repaint();
	} else {
	    showMessage("购买成功, 可以继续购买其它物品或退出");
	}                                                 			
    }
   
    //卖出道具
    private void sellItem() {
	// An unknown option leaves sold false and shows the not-owned message.
	boolean sold = false;
	switch (subSelection) {
	    case 0:
		sold = controller.sellTreasure((byte) 0);
		break;
	    case 1:
		sold = controller.sellTreasure((byte) 1);
		break;
	    case 2:
		sold = controller.sellTreasure((byte) 2);
		break;
	    default:
		break;
	}
	if(!sold){
	    showMessage("没有该物品, 无法卖出");
	}
	else{
	    showMessage("成功卖出，可以继续卖出其它东西或退出");
	}                                                                    
    }
  
    //购买技能
    private void buySkill() {
	// The option index is the skill byte. An unknown option sets result to 0.
	int result;
	switch (subSelection) {
	    case 0:
		result = controller.buySkill((byte) 0);
		break;
	    case 1:
		result = controller.buySkill((byte) 1);
		break;
	    case 2:
		result = controller.buySkill((byte) 2);
		break;
	    case 3:
		result = controller.buySkill((byte) 3);
		break;
	    default:
		result = 0;
		break;
	}
	// From buySkill, 1 means no money and 2 means already owned. Any other value is shown as
	// success.
	if (result == 2 || result == 1) {
	    showMessage(result == 1 ? "金钱不足, 无法购买技能" : "已经拥有该项技能");
	} else {
	    showMessage("购买技能成功，可以继续购买其他技能或退出");
	}                                                 			
    }
    
    //使用技能
    private void useSkill() {
	// An unknown option is treated as result 1, the not-learned case.
	int result;
	switch (subSelection) {
	    case 0:
		result = controller.useSkill((byte) 0);
		break;
	    case 1:
		result = controller.useSkill((byte) 1);
		break;
	    case 2:
		result = controller.useSkill((byte) 2);
		break;
	    case 3:
		result = controller.useSkill((byte) 3);
		break;
	    default:
		result = 1;
		break;
	}
	// From useSkill, 1 means not learned and 2 means too little health. Anything else ends the
	// menu through returnToMenu.
	if (result == 1 || result == 2) {
	    showMessage(result == 1 ? "您还不会该技能" : "体力不够，您不能用该技能");
	} else {
	    returnToMenu();
	}                                                 			
    }
    
    //赠送物品
    private void giftItem() {
	// Success ends the menu through returnToMenu. Failure, including an unknown option, keeps the
	// menu open with a message.
	boolean success = false;
	switch (subSelection) {
	    case 0:
		success = controller.giveGift((byte) 0);
		break;
	    case 1:
		success = controller.giveGift((byte) 1);
		break;
	    case 2:
		success = controller.giveGift((byte) 2);
		break;
	    default:
		break;
	}
	if (!success)
	{
	    showMessage("没有该物品, 无法赠送");
	}
	else
	{
	    returnToMenu();
	}	
    }
    
    //就寝
    private void rest() {
	int result = 0;
	switch (subSelection) {
	    case 0:
		result = controller.spendNight((byte) 0);
		break;
	    case 1:
		result = controller.spendNight((byte) 1);
		break;
	    default:
		result = 2;
		break;
	}
	// From spendNight, 2 means too little health and 1 means too little friendship. An unknown option
	// is treated as 2.
	if (result == 2 || result == 1) {
	    showMessage(result == 2 ? "体力不足,无法就寝" : "友好度不够,无法就寝");
	} else {
	    returnToMenu();
	}
    }

    //结束菜单并显示结果
    void returnToMenu() 
    {
	// This local shadows the field. The field only changes through startActionDelay, which
	// receives this value.
	int actionKind = ACTION_NONE;
	// Only skill, gift and rest results show the friendship gain. The status is then set straight
	// to 10, the move-animation screen, where drawActionResult displays it.
	if( currentMenu == MENU_USE_SKILL || currentMenu == MENU_GIFT || currentMenu == MENU_REST)
	{
	    //显示友好度增加
	    actionKind = ACTION_FRIENDSHIP;
	}
	startActionDelay(actionKind);	//显示动画                                        			
	controller.status = 10;	//切换到移动动画状态
	repaint();
    }


    //显示动作结果，并在定时后继续
    public void startActionDelay(int _select)
    {
	// The kind is stored before the timer starts, so the next paint already shows the right
	// result. A new Timer runs a fresh GameTickTask once after 2000 ms, and that task replaces
	// controller.timerTask.
	actionKind = _select;
	
	actionTimer = new Timer();
	actionPending = true;
	
	controller.timerTask = new GameTickTask(controller);
	//定时器在2秒后继续
	actionTimer.schedule( controller.timerTask,  2000 );
    }

    //按方向移动一格
    void applyMoveStep() {
	// Direction codes are 1 up, 2 down, 3 left and 4 right. Each step moves the pixel goal one
	// tile and the tile offset by one. Example: tileHeight 16, moveTargetY 120 and direction 1
	// give 104 with moveDy -1. Other codes change nothing.
	switch (moveDirection) {
	    case 1:	//上
		moveTargetY -= tileHeight;
		moveDy--;
		break;
	    case 2:	//下
		moveTargetY += tileHeight;
		moveDy++;
		break;
	    case 3:	//左
		moveTargetX -= tileWidth;
		moveDx--;
		break;
	    case 4:	//右
		moveTargetX += tileWidth;
		moveDx++;
		break;
	    default:
		break;
	}
    }
    
     //是否到达目标位置
    boolean reachedTarget() {
	// Uses <= or >= so that a walker that passes the goal still counts as arrived. Unknown
	// directions always return false.
	boolean result = false;
	
	switch (moveDirection) {
	    case 1:
		if(playerAY <= moveTargetY)
		    result = true;
		
		break;
	    case 2:
		if(playerAY >= moveTargetY)
		    result = true;
		
		break;
	    case 3:
		if(playerAX <= moveTargetX)
		    result = true;
		
		break;
	    case 4:
		if(playerAX >= moveTargetX)
		    result = true;
		
		break;
	    default:
		break;
	}
	
	return result;
    }
    
    //每走一步的处理
    void tickMove() {
	// actionDelay is the number of calls left, and it is reduced first. Starting from 3, two calls
	// move and the third ends the walk. It must be at least 1 on entry, or it never reaches 0.
	actionDelay--;
	if (actionDelay == 0) 
	{
	    //若两人在同一格，发生碰面事件
	    if(controller.sameCell())
	    {
		// When the players share a cell, the meeting dialogue starts. isLeading picks which line
		// goes to which side, both walkers snap to their tile centres, and the action timer keeps
		// running.
		actionKind = ACTION_MEET;
		actionStartTick = 0;
		
		if( controller.isLeading() )
		    flagFlipped = false;
		else
		    flagFlipped = true;
		
		    playerAX = GameController.MAP_LEFT + playerA.gridX * tileWidth + tileWidth / 2;
		    playerAY = GameController.MAP_TOP + playerA.gridY * tileHeight + tileHeight / 2;
		    playerBX = GameController.MAP_LEFT + playerB.gridX * tileWidth + tileWidth / 2;
		    playerBY = GameController.MAP_TOP + playerB.gridY * tileHeight + tileHeight / 2;
		    
		// moveDirection takes playerA's facing so drawWalkers shows the right frames during the
		// meeting.
		moveDirection = playerA.direction;
		
		repaint();
		return;
	    }
	    //停止计时器
	    actionTimer.cancel();
	    actionTimer = null;
	    controller.triggerCellEvent();
	}
	else{
	    // The direction is resolved for the current cell first, so applyMoveStep advances the
	    // target along the new direction. playerA.direction keeps it for later sprite
	    // lookups.
	    moveDirection = controller.resolveCell(moveDx, moveDy,
		    moveDirection, false);	        	

	    //根据方向来继续移动
	    applyMoveStep();
	    playerA.direction = moveDirection;
	}
    }

    void drawEnding(Graphics g ) throws Exception {

	clearScreen(g);

	drawSprite(g ,  ImageCache.IMG_BG , 0 , 0  ,Graphics.TOP | Graphics.LEFT       );	//显示背景图
		clearImageSlot( ImageCache.SLOT_BG );
	
	short id;
	String text;
	if( controller.dayPhase == 1 )
	{
	    id = ImageCache.IMG_ENDING_GOOD;
	    text = endingText;
	}
	else
	{
	    id = ImageCache.IMG_ENDING_BAD;
	    text = badEndingText;
	}
	
	// The ending image is centred and bottom-anchored at y 30, above the text window.
	drawSprite(g, id, canvasWidth / 2, 30, Graphics.HCENTER | Graphics.BOTTOM);
	
	int startX = 21;
		// 105 is the bottom of the 40 + 65 clip, so at endingScroll 0 the text starts just below
		// the visible area and rises as endingScroll grows.
		int startY = 105 - endingScroll;
		//滚动字幕
	g.setClip(21, 40, 90, 65);
	
	g.setColor(0x000000);
	
	int endY = drawWrappedText(g  , 
		text , g.getFont(), 0x000000 ,2, startX, startY
		, 90 );
	 
	int offsetX = 20;
	for (int i = 0 ; i < creditLines.length ; ++i)
	{
	    // Credits are bottom-anchored 25 px below the text's end and 20 px apart. Example: endY
	    // 150 with three lines gives 175, 195 and 215, so creditsBottom is 215.
	    g.drawString(creditLines[i], canvasWidth / 2, endY+25+i*offsetX, Graphics.HCENTER |  Graphics.BOTTOM	);
	}

	creditsBottom = endY + 25 + (creditLines.length-1) * offsetX;
	}
    
    //绘制家中支持率界面
    void drawFamilyStats(Graphics g) throws Exception
    {
	clearScreen(g);
	drawSprite(g  , ImageCache.IMG_BG , 0 , 0  ,Graphics.TOP | Graphics.LEFT       );	//显示背景图
		clearImageSlot( ImageCache.SLOT_BG );
	
	drawBottomBar(g);
	
	int barHeight = ImageCache.getImageHeight(ImageCache.IMG_BOTTOM_LEFT);
	int cornerWidth = ImageCache.getImageWidth(ImageCache.IMG_CORNER);
	int cornerHeight= ImageCache.getImageHeight(ImageCache.IMG_CORNER);

	drawSprite(g, ImageCache.IMG_BOTTOM_LEFT, 0, canvasHeight - barHeight, 
		Graphics.TOP | Graphics.LEFT);
	drawSprite(g, ImageCache.IMG_CORNER, 
		canvasWidth - cornerWidth, 
		canvasHeight - cornerHeight, 
		Graphics.TOP | Graphics.LEFT);
	clearImageSlot( ImageCache.SLOT_PANEL );
	
	drawSprite(g, ImageCache.IMG_PORTRAIT, 16, 12, Graphics.TOP | Graphics.LEFT     );	//显示左人像面板
	drawSprite(g, ImageCache.IMG_RIVAL_PORTRAIT, canvasWidth - 16, 12, 
		Graphics.TOP | Graphics.RIGHT);	//显示右人像面板
		clearImageSlot( ImageCache.SLOT_STATUS );
	
		// The month shown is controller.month - 1.
		int monthNo = controller.month-1;
	g.setColor( 0 );
	g.drawString( "第" + monthNo + "个月家中的支持率", 10, 92, Graphics.TOP |Graphics.LEFT);
	
	g.drawString("宝玉", 16, 47, Graphics.TOP | Graphics.LEFT);
	g.drawString("贾琏", 16, 62, Graphics.TOP | Graphics.LEFT);
	
	int barWidth = BAR_WIDTH_FULL;
	// Each bar is scaled so that a sum of 1200 fills the full 50 px. Example: 600 fills 25 px.
	// Sums above 1200 extend past the black background.
	int widthLimit = 1200;
	
	int lenA = controller.sumStats(0);
	int lenB = controller.sumStats(1);                                    

	g.setColor(0, 0, 0);
	g.fillRect(49, 51, barWidth, 7);
	g.fillRect(49, 66, barWidth, 7);
	
	g.setColor(255, 0, 0);
	g.fillRect(49, 51, lenA * barWidth / widthLimit, 7);
			
	g.setColor(0, 0, 255);
	g.fillRect(49, 66, lenB * barWidth / widthLimit, 7);
    }
    
    //绘制人物房间菜单
    void drawGameMenu( Graphics g ) throws Exception
    {
	drawSprite(g, ImageCache.IMG_SKILL_BG, 0, 0, 
		Graphics.TOP | Graphics.LEFT);
	clearImageSlot(ImageCache.SLOT_SKILL);
	
	String menus[] = {"谈话", "物品", "技能", "就寝", "退出"};
	
	int menusY = 37;
	int menusX = 1;

	//绘制底色
	g.setColor(0xffffff);
	// A white strip 120 px wide holds five green tabs, 22 px wide and 24 px apart, with the labels
	// starting at x 1 + i * 24.
	g.fillRect(menusX, menusY, menus.length  * 24, 14);

	for(int i = 0; i < menus.length; i++)
	{
	    g.setColor(0x00ff00);
	    g.fillRect(menusX + i * 24, menusY, 22, 14);
	    //绘入文字
	    g.setColor(0x000000);
	    g.drawString(menus[i], menusX  + i * 24, menusY, Graphics.TOP | Graphics.LEFT);
	}

	drawSprite(g, ImageCache.IMG_PORTRAIT , -2, canvasHeight - 10, Graphics.BOTTOM | Graphics.LEFT );
	clearImageSlot(ImageCache.SLOT_STATUS);	

	//绘制左上角的人名和友好度
	int _y = 1;
	
	g.setColor(0x00ff00);
	g.drawString(GameController.PERSON_NAMES[friendIndex ], 3, _y, 
		Graphics.TOP | Graphics.LEFT);

	g.drawString("友好度", 38, _y, Graphics.TOP | Graphics.LEFT);                                                                                                         
	drawFriendBar(g);
	drawFriendship(g);

	if(showDialogue)
	{
	    // Dialogue wraps in the space right of the portrait, starting at y 86 in yellow, with a
	    // width of canvasWidth minus the portrait width.
	    int portraitWidth = ImageCache.getImageWidth( ImageCache.IMG_PORTRAIT );
			int textWidth = canvasWidth - portraitWidth;
	
			int _dialog_y = 86;                                            
														
			drawWrappedText(g, 
				dialogueScript[friendIndex ][dialogueSet][dialogueLine], 										
				g.getFont(),	
				0xffff00, 												
				2,												
				portraitWidth - 1,   													
				_dialog_y, textWidth ); 									
	}
    }

    //绘制菜单选中标记
    private void drawFriendship(Graphics g) throws Exception {
	// The selector follows the tab spacing: column 2 puts it at x 58, y 45.
	int x1 = 10 + columnIndex * 24;
	
	drawSprite(g, ImageCache.IMG_SELECTOR , x1,
		45, Graphics.TOP | Graphics.LEFT );                                         
	
	clearImageSlot(ImageCache.SLOT_HIGHLIGHT);
    }
    
    //绘制友好度条
    private void drawFriendBar(Graphics g) {
	int bar_x = 79;
	int bar_width = 40;
	int bar_height = 9;
	
	//绘制白色边框
	g.setColor(0xffffff);
	g.drawRect(bar_x, 2, bar_width, bar_height);
	g.setColor(0x0000ff);
	
	//绘入背景
	g.fillRect(bar_x + 1, 3, bar_width - 2, bar_height - 2);
	//计算Bar的变化长度
	g.setColor(0xff0000);
	// friendship is read as a percentage of the 38 px interior. Example: 50 fills 50 * 38 / 100 =
	// 19 px over the blue background.
	g.fillRect(bar_x + 1, 3, controller.player.friendship[friendIndex ]*(bar_width-2)/100, bar_height - 2);
    }
    
	//按画面编号绘制
	public void paintScreen( int screen, Graphics g  )
	throws Exception {
	    // The small system font is set before every screen, so all text measurements use it.
	    // Numbers without a case draw nothing.
	    g.setFont(font);
	    
    switch (screen) {
	case 1:
	    drawIntro(g);
		break;
	case 2:
		drawMainMenu(g);
		break;
	case 3:
		drawServiceInfo(g);
		break;
	case 4:
		drawStoryPage(g);
		break;
	case 5:
		drawHelp(g);
		break;
	case 6:
		drawRollResult(g);
		break;
	case 7:
		drawGiftMenu(g);
		break;
	case 8:
		drawPlayerStats(g);
		break;
	case 9:
		drawStatusPanel(g);
		break;
	case 10:
		drawMoveAnimation(g);
		break;
	case 11:
		drawTargetPlayer(g);
		break;	
	case 12:
		drawRelationBars(g);
		break;
	case 13:
		drawGameMenu(g);
		break;
	case 14:
		drawFamilyStats(g);
		break;	
	case 15:
		drawEnding(g);
		break;
	case 16:
	    	// Screen 16 shows controller.errorMessage in black on a white canvas, wrapped to the
	    	// full width.
	    	g.setColor(255, 255, 255);
	    	g.fillRect(0, 0, canvasWidth, canvasHeight);
		drawWrappedText(g, controller.errorMessage
			, g.getFont(), 0x000000, 2, 0, 0, canvasWidth);
		break;
	case 17:
		drawBoard(g);
		break;
	case 18:
		drawSkillList(g);
		break;
	case 19:
		drawCreditsPage( g );
		break;
	default:
		break;
    }    
  }


//释放图片缓存
    void clearImageSlot(int imageIndex) 
    {
	// Drops the cache reference and asks for garbage collection. An image drawn from this slot has
	// to be loaded again on the next draw.
	ImageCache.imageCache[imageIndex] = null;	
	System.gc();
    }
    
    
    //清屏
	void clearScreen( Graphics g ) 
	{ 
	    g.setColor(0x000000);
	    g.fillRect(0, 0, canvasWidth, canvasHeight);
	}
	
	void drawBottomBar(Graphics g) {
		g.setColor(0xffff00);
		// The yellow fill and the outline are both kept one pixel inside the right and bottom
		// edges, so the outline stays on screen.
		g.fillRect(0, canvasHeight - panelHeight, canvasWidth-1, panelHeight-1);
		
		g.setColor(0x888800);
		g.drawRect(0, canvasHeight - panelHeight, canvasWidth-1, panelHeight-1);
	}
	
}//class GameCanvas
