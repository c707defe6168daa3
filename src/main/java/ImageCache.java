/*
 * Maps small integer ids to PNG resources and to rectangles inside them, and caches each PNG after
 * its first successful load. Image ids 0–18 are handed out in the same order as imagePaths, and
 * frame ids 0–90 in the same order as the spriteFrames rows. The aliases at the bottom give
 * callers either kind of id. getImageWidth and getImageHeight read a frame's size from its row,
 * or, for a row whose image entry carries the imageIdOffset marker, load the whole image through
 * loadImage and ask it. frameLayouts is a fixed table built from frame ids, and offsetFrameIndex
 * turns a count into a TiLiTiao frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageCache
{
  // img
  static Image[] imageCache;
  /**
   * Marker added to an image id in a spriteFrames row to mean the whole image; any entry at or
   * above it is read back as value minus 1000. ROADBLOCK is 11, so its row stores 1011. It is
   * initialized above the static block, so the value is already set when the last four rows add it
   * in.
   */
  static short imageIdOffset = 1000;
  /**
   * Counts up as the static block assigns image ids, so each id equals its path's position in
   * imagePaths, GAMELOGO 0 through YUANSUMOUNTAIN 18. Reordering either list without the other
   * pairs ids with the wrong files.
   */
  private static short imageIdCounter = 0;

  /**
   * Blank finals are set in the static block, so they are not compile-time constants. Any field
   * that reads them has to be initialized after that block.
   */
  static final short GAMELOGO;
  static final short YUANSU;
  static final short MAINMENUTEXT;
  static final short MMHOUSE;
  static final short JUQING;
  static final short MOBILELOGO;
  static final short CHARMOVING;
  static final short GUOGUAN;
  static final short HEAD;
  static final short BOX;
  static final short JINQIANSHUZI;
  static final short ROADBLOCK;
  static final short SHOUZHI;
  static final short TILITIAO;
  static final short XINQING;
  static final short BIWUTANG;
  static final short YUANSUANNIU;
  static final short YUANSUHOUSE;
  static final short YUANSUMOUNTAIN;

  /**
   * One row per frame, indexed by frame id. If column 0 is an image id below imageIdOffset,
   * columns 1–4 cut a rectangle out of that image. If it carries the offset, the rest of the row
   * is zero and the size comes from the image itself.
   */
  static short[][] spriteFrames;
  /**
   * Hands out frame ids in the same order as the spriteFrames rows: FRAME_CHAR_0 is 0,
   * FRAME_DIGIT_0 is 28 and FRAME_MMHOUSE is 90. Inserting a row needs a matching assignment at
   * the same position, or every later name points one row off.
   */
  private static short frameIdCounter = 0;

  static final short FRAME_CHAR_0;
  static final short FRAME_CHAR_1;
  static final short FRAME_CHAR_2;
  static final short FRAME_CHAR_3;
  static final short FRAME_CHAR_4;
  static final short FRAME_CHAR_5;
  static final short FRAME_CHAR_6;
  static final short FRAME_CHAR_7;
  static final short FRAME_CHAR_8;
  static final short FRAME_CHAR_9;
  static final short FRAME_CHAR_10;
  static final short FRAME_CHAR_11;
  static final short FRAME_CHAR_12;
  static final short FRAME_CHAR_13;
  static final short FRAME_CHAR_14;
  static final short FRAME_CHAR_15;
  static final short FRAME_CHAR_16;
  static final short FRAME_CHAR_17;
  static final short FRAME_CHAR_18;
  static final short FRAME_CHAR_19;
  static final short FRAME_CHAR_20;
  static final short FRAME_CHAR_21;
  static final short FRAME_CHAR_22;
  static final short FRAME_CHAR_23;
  static final short FRAME_GUOGUAN_0;
  static final short FRAME_GUOGUAN_1;
  static final short FRAME_HEAD_0;
  static final short FRAME_HEAD_1;
  static final short FRAME_DIGIT_0;
  static final short FRAME_DIGIT_1;
  static final short FRAME_DIGIT_2;
  static final short FRAME_DIGIT_3;
  static final short FRAME_DIGIT_4;
  static final short FRAME_DIGIT_5;
  static final short FRAME_DIGIT_6;
  static final short FRAME_DIGIT_7;
  static final short FRAME_DIGIT_8;
  static final short FRAME_DIGIT_9;
  static final short FRAME_MENU_TEXT_0;
  static final short FRAME_MENU_TEXT_1;
  static final short FRAME_MENU_TEXT_2;
  static final short FRAME_MENU_TEXT_3;
  static final short FRAME_MENU_TEXT_4;
  static final short FRAME_MENU_TEXT_5;
  static final short FRAME_MENU_TEXT_6;
  static final short FRAME_MENU_TEXT_7;
  static final short FRAME_SHOUZHI_0;
  static final short FRAME_SHOUZHI_1;
  static final short FRAME_TILI_0;
  static final short FRAME_TILI_1;
  static final short FRAME_TILI_2;
  static final short FRAME_TILI_3;
  static final short FRAME_TILI_4;
  static final short FRAME_TILI_5;
  static final short FRAME_TILI_6;
  static final short FRAME_TILI_7;
  static final short FRAME_TILI_8;
  static final short FRAME_TILI_9;
  static final short FRAME_XINQING_0;
  static final short FRAME_XINQING_1;
  static final short FRAME_XINQING_2;
  static final short FRAME_YUANSU_0;
  static final short FRAME_YUANSU_1;
  static final short FRAME_YUANSU_2;
  static final short FRAME_YUANSU_3;
  static final short FRAME_YUANSU_4;
  static final short FRAME_YUANSU_HOUSE_0;
  static final short FRAME_YUANSU_5;
  static final short FRAME_YUANSU_6;
  static final short FRAME_YUANSU_7;
  static final short FRAME_YUANSU_8;
  static final short FRAME_YUANSU_HOUSE_1;
  static final short FRAME_YUANSU_HOUSE_2;
  static final short FRAME_YUANSU_HOUSE_3;
  static final short FRAME_YUANSU_9;
  static final short FRAME_YUANSU_10;
  static final short FRAME_YUANSU_BUTTON_0;
  static final short FRAME_YUANSU_BUTTON_1;
  static final short FRAME_YUANSU_MOUNTAIN_0;
  static final short FRAME_YUANSU_11;
  static final short FRAME_YUANSU_12;
  static final short FRAME_YUANSU_MOUNTAIN_1;
  static final short FRAME_YUANSU_13;
  static final short FRAME_YUANSU_14;
  static final short FRAME_YUANSU_15;
  static final short FRAME_YUANSU_16;
  static final short FRAME_YUANSU_17;
  static final short FRAME_ROADBLOCK;
  static final short FRAME_GAMELOGO;
  static final short FRAME_JUQING;
  static final short FRAME_MMHOUSE;
  static final short FRAME_COUNT;

  /**
   * Named copies of the numbers 251–262, 270, 271 and 280 that appear in the first column of
   * frameLayouts. All of them lie above the largest frame id, 90.
   */
  static final short KEY_251 = 251;
  static final short KEY_252 = 252;
  static final short KEY_253 = 253;
  static final short KEY_254 = 254;
  static final short KEY_255 = 255;
  static final short KEY_256 = 256;
  static final short KEY_257 = 257;
  static final short KEY_258 = 258;
  static final short KEY_259 = 259;
  static final short KEY_260 = 260;
  static final short KEY_261 = 261;
  static final short KEY_262 = 262;
  static final short KEY_270 = 270;
  static final short KEY_271 = 271;
  static final short KEY_280 = 280;
  /**
   * Six-column rows. Column 1 is always a frame id. Column 0 holds that same frame id, one of the
   * KEY_ numbers, or 0, and rows with 0 there also have 0 in their last two columns.
   */
  static final short[][] frameLayouts;
  /**
   * Resource names indexed by image id, which loadImage passes to Image.createImage. imageCache is
   * sized from this array's length, so a new path gets a cache slot, but it still needs its own id
   * assignment in the block.
   */
  public static String[] imagePaths;

  /**
   * The order of steps matters: paths first, then image ids, then spriteFrames, whose rows read
   * those ids, then frame ids, then frameLayouts, whose rows read the frame ids.
   */
  static
  {
    imagePaths = new String[] { "/res/GameLogo.png",
        "/res/YuanSu.png",
        "/res/MainMenuWenZi.png",
        "/res/MMHouse.png",
        "/res/JuQing.png",
        "/res/MobileLogo.png",// 5
        "/res/CharMoving.png",
        "/res/GuoGuan.png",
        "/res/Head.png",
        "/res/Box.png",
        "/res/JinQianShuZi.png",// 10
        "/res/RoadBlock.png",
        "/res/ShouZhi.png",
        "/res/TiLiTiao.png",
        "/res/XinQing.png",
        "/res/BiWuTang.png",// 15
        "/res/YuanSuAnNiu.png",
        "/res/YuanSuHouse.png",
        "/res/YuanSuMountain.png",
    };

    // One slot per path; each stays null until loadImage fills it.
    imageCache = new Image[imagePaths.length];
    GAMELOGO = imageIdCounter++; // 游戏Logo
    YUANSU = imageIdCounter++; // 原素
    MAINMENUTEXT = imageIdCounter++; // 主界面文字
    MMHOUSE = imageIdCounter++; // 主界面房子
    JUQING = imageIdCounter++; // 剧情
    MOBILELOGO = imageIdCounter++; // 移动Logo
    CHARMOVING = imageIdCounter++; // 角色移动
    GUOGUAN = imageIdCounter++; // 过关
    HEAD = imageIdCounter++;
    BOX = imageIdCounter++;
    JINQIANSHUZI = imageIdCounter++; // 金钱数字
    ROADBLOCK = imageIdCounter++; // 路障
    SHOUZHI = imageIdCounter++; // 手指
    TILITIAO = imageIdCounter++; // 体力条
    XINQING = imageIdCounter++; // 心情
    BIWUTANG = imageIdCounter++; // 比武堂
    YUANSUANNIU = imageIdCounter++; // 原素按钮
    YUANSUHOUSE = imageIdCounter++; // 原素房子
    YUANSUMOUNTAIN = imageIdCounter++; // 原素大山

    // 每帧：{ 图片id, x, y, 宽, 高 }
    spriteFrames = new short[][]
        {
        // CharMoving.png
        { CHARMOVING, 0, 0, 26, 36 },// 000
        { CHARMOVING, 208, 0, 26, 36 },// 001
        { CHARMOVING, 234, 0, 26, 36 },// 002
        { CHARMOVING, 26, 0, 26, 36 },// 003
        { CHARMOVING, 104, 0, 26, 36 },// 004
        { CHARMOVING, 130, 0, 26, 36 },// 005
        { CHARMOVING, 52, 0, 26, 36 },// 006
        { CHARMOVING, 156, 0, 26, 36 },// 007
        { CHARMOVING, 182, 0, 26, 36 },// 008
        { CHARMOVING, 78, 0, 26, 36 },// 009
        { CHARMOVING, 260, 0, 26, 36 },// 010
        { CHARMOVING, 286, 0, 26, 36 },// 011
        { CHARMOVING, 312, 0, 26, 36 },// 012
        { CHARMOVING, 520, 0, 26, 36 },// 013
        { CHARMOVING, 546, 0, 26, 36 },// 014
        { CHARMOVING, 338, 0, 26, 36 },// 015
        { CHARMOVING, 416, 0, 26, 36 },// 016
        { CHARMOVING, 442, 0, 26, 36 },// 017
        { CHARMOVING, 364, 0, 26, 36 },// 018
        { CHARMOVING, 468, 0, 26, 36 },// 019
        { CHARMOVING, 494, 0, 26, 36 },// 020
        { CHARMOVING, 390, 0, 26, 36 },// 021
        { CHARMOVING, 572, 0, 26, 36 },// 022
        { CHARMOVING, 598, 0, 26, 36 },// 023
        // 过关
        { GUOGUAN, 0, 0, 87, 14 },// 024
        { GUOGUAN, 87, 0, 87, 14 },// 025
        // Head.png
        { HEAD, 0, 0, 31, 33 },// 026
        { HEAD, 31, 0, 32, 33 },// 027
        // 金钱数字
        { JINQIANSHUZI, 0, 0, 5, 9 },// 028 金钱数字0
        { JINQIANSHUZI, 5, 0, 5, 9 },// 029 金钱数字1
        { JINQIANSHUZI, 10, 0, 5, 9 },// 030 金钱数字2
        { JINQIANSHUZI, 15, 0, 5, 9 },// 031 金钱数字3
        { JINQIANSHUZI, 20, 0, 5, 9 },// 032 金钱数字4
        { JINQIANSHUZI, 25, 0, 5, 9 },// 033 金钱数字5
        { JINQIANSHUZI, 30, 0, 5, 9 },// 034 金钱数字6
        { JINQIANSHUZI, 35, 0, 5, 9 },// 035 金钱数字7
        { JINQIANSHUZI, 40, 0, 5, 9 },// 036 金钱数字8
        { JINQIANSHUZI, 45, 0, 5, 9 },// 037 金钱数字9
        // 主界面文字
        { MAINMENUTEXT, 0, 0, 55, 15 },// 038
        { MAINMENUTEXT, 56, 0, 56, 15 },// 039
        { MAINMENUTEXT, 112, 0, 56, 15 },// 040
        { MAINMENUTEXT, 169, 0, 55, 15 },// 041
        { MAINMENUTEXT, 226, 0, 55, 15 },// 042
        { MAINMENUTEXT, 280, 0, 55, 15 },// 043
        { MAINMENUTEXT, 335, 0, 57, 15 },// 044
        { MAINMENUTEXT, 392, 0, 54, 15 },// 045
        // 手指
        { SHOUZHI, 0, 0, 19, 16 },// 046
        { SHOUZHI, 19, 0, 19, 16 },// 047
        // 体力条
        { TILITIAO, 82, 0, 19, 19 },// 048
        { TILITIAO, 63, 19, 19, 20 },// 049
        { TILITIAO, 82, 19, 19, 20 },// 050
        { TILITIAO, 101, 19, 19, 20 },// 051
        { TILITIAO, 63, 39, 19, 20 },// 052
        { TILITIAO, 82, 39, 19, 20 },// 053
        { TILITIAO, 101, 39, 19, 20 },// 054
        { TILITIAO, 0, 63, 94, 23 },// 055
        { TILITIAO, 0, 6, 20, 38 },// 056
        { TILITIAO, 26, 6, 20, 38 },// 057
        // 心情
        { XINQING, 0, 0, 13, 13 },// 058
        { XINQING, 13, 0, 13, 13 },// 059
        { XINQING, 26, 0, 13, 13 },// 060
        // 原素
        { YUANSU, 182, 26, 26, 26 },// 061
        { YUANSU, 52, 26, 26, 26 },// 062
        { YUANSU, 52, 0, 26, 26 },// 063
        { YUANSU, 105, 26, 26, 26 },// 064
        { YUANSU, 0, 0, 19, 26 },// 065
        { YUANSUHOUSE, 52, 0, 52, 52 },// 066
        { YUANSU, 78, 0, 26, 26 },// 067
        { YUANSU, 104, 0, 26, 26 },// 068
        { YUANSU, 182, 0, 26, 26 },// 069
        { YUANSU, 156, 0, 26, 26 },// 070
        { YUANSUHOUSE, 104, 5, 52, 43 },// 071
        { YUANSUHOUSE, 159, 0, 48, 52 },// 072
        { YUANSUHOUSE, 0, 0, 49, 52 },// 073
        { YUANSU, 78, 26, 26, 26 },// 074
        { YUANSU, 156, 26, 26, 26 },// 075
        { YUANSUANNIU, 0, 0, 41, 15 },// 076
        { YUANSUANNIU, 41, 0, 41, 15 },// 077
        { YUANSUMOUNTAIN, 0, 52, 122, 52 },// 078
        { YUANSU, 27, 26, 24, 24 },// 079
        { YUANSU, 208, 8, 26, 37 },// 080
        { YUANSUMOUNTAIN, 0, 0, 130, 52 },// 081
        { YUANSU, 236, 0, 44, 47 },// 082
        { YUANSU, 130, 26, 26, 26 },// 083
        { YUANSU, 130, 0, 12, 13 },// 084
        { YUANSU, 143, 0, 12, 13 },// 085
        { YUANSU, 130, 14, 13, 12 },// 086

        // 整图，宽高取自图片本身
        { (short) (imageIdOffset + ROADBLOCK), 0, 0, 0, 0 },// 087
        { (short) (imageIdOffset + GAMELOGO), 0, 0, 0, 0 },// 088
        { (short) (imageIdOffset + JUQING), 0, 0, 0, 0 },// 089
        { (short) (imageIdOffset + MMHOUSE), 0, 0, 0, 0 }// 090

    };

    // Each name gets the index of the spriteFrames row in the same position; the comments on the
    // rows give the matching numbers.
    FRAME_CHAR_0 = frameIdCounter++;
    FRAME_CHAR_1 = frameIdCounter++;
    FRAME_CHAR_2 = frameIdCounter++;
    FRAME_CHAR_3 = frameIdCounter++;
    FRAME_CHAR_4 = frameIdCounter++;
    FRAME_CHAR_5 = frameIdCounter++;
    FRAME_CHAR_6 = frameIdCounter++;
    FRAME_CHAR_7 = frameIdCounter++;
    FRAME_CHAR_8 = frameIdCounter++;
    FRAME_CHAR_9 = frameIdCounter++;
    FRAME_CHAR_10 = frameIdCounter++;
    FRAME_CHAR_11 = frameIdCounter++;
    FRAME_CHAR_12 = frameIdCounter++;
    FRAME_CHAR_13 = frameIdCounter++;
    FRAME_CHAR_14 = frameIdCounter++;
    FRAME_CHAR_15 = frameIdCounter++;
    FRAME_CHAR_16 = frameIdCounter++;
    FRAME_CHAR_17 = frameIdCounter++;
    FRAME_CHAR_18 = frameIdCounter++;
    FRAME_CHAR_19 = frameIdCounter++;
    FRAME_CHAR_20 = frameIdCounter++;
    FRAME_CHAR_21 = frameIdCounter++;
    FRAME_CHAR_22 = frameIdCounter++;
    FRAME_CHAR_23 = frameIdCounter++;
    FRAME_GUOGUAN_0 = frameIdCounter++;
    FRAME_GUOGUAN_1 = frameIdCounter++;
    FRAME_HEAD_0 = frameIdCounter++;
    FRAME_HEAD_1 = frameIdCounter++;
    FRAME_DIGIT_0 = frameIdCounter++;
    FRAME_DIGIT_1 = frameIdCounter++;
    FRAME_DIGIT_2 = frameIdCounter++;
    FRAME_DIGIT_3 = frameIdCounter++;
    FRAME_DIGIT_4 = frameIdCounter++;
    FRAME_DIGIT_5 = frameIdCounter++;
    FRAME_DIGIT_6 = frameIdCounter++;
    FRAME_DIGIT_7 = frameIdCounter++;
    FRAME_DIGIT_8 = frameIdCounter++;
    FRAME_DIGIT_9 = frameIdCounter++;
    FRAME_MENU_TEXT_0 = frameIdCounter++;
    FRAME_MENU_TEXT_1 = frameIdCounter++;
    FRAME_MENU_TEXT_2 = frameIdCounter++;
    FRAME_MENU_TEXT_3 = frameIdCounter++;
    FRAME_MENU_TEXT_4 = frameIdCounter++;
    FRAME_MENU_TEXT_5 = frameIdCounter++;
    FRAME_MENU_TEXT_6 = frameIdCounter++;
    FRAME_MENU_TEXT_7 = frameIdCounter++;
    FRAME_SHOUZHI_0 = frameIdCounter++;
    FRAME_SHOUZHI_1 = frameIdCounter++;
    FRAME_TILI_0 = frameIdCounter++;
    FRAME_TILI_1 = frameIdCounter++;
    FRAME_TILI_2 = frameIdCounter++;
    FRAME_TILI_3 = frameIdCounter++;
    FRAME_TILI_4 = frameIdCounter++;
    FRAME_TILI_5 = frameIdCounter++;
    FRAME_TILI_6 = frameIdCounter++;
    FRAME_TILI_7 = frameIdCounter++;
    FRAME_TILI_8 = frameIdCounter++;
    FRAME_TILI_9 = frameIdCounter++;
    FRAME_XINQING_0 = frameIdCounter++;
    FRAME_XINQING_1 = frameIdCounter++;
    FRAME_XINQING_2 = frameIdCounter++;
    FRAME_YUANSU_0 = frameIdCounter++;
    FRAME_YUANSU_1 = frameIdCounter++;
    FRAME_YUANSU_2 = frameIdCounter++;
    FRAME_YUANSU_3 = frameIdCounter++;
    FRAME_YUANSU_4 = frameIdCounter++;
    FRAME_YUANSU_HOUSE_0 = frameIdCounter++;
    FRAME_YUANSU_5 = frameIdCounter++;
    FRAME_YUANSU_6 = frameIdCounter++;
    FRAME_YUANSU_7 = frameIdCounter++;
    FRAME_YUANSU_8 = frameIdCounter++;
    FRAME_YUANSU_HOUSE_1 = frameIdCounter++;
    FRAME_YUANSU_HOUSE_2 = frameIdCounter++;
    FRAME_YUANSU_HOUSE_3 = frameIdCounter++;
    FRAME_YUANSU_9 = frameIdCounter++;
    FRAME_YUANSU_10 = frameIdCounter++;
    FRAME_YUANSU_BUTTON_0 = frameIdCounter++;
    FRAME_YUANSU_BUTTON_1 = frameIdCounter++;
    FRAME_YUANSU_MOUNTAIN_0 = frameIdCounter++;
    FRAME_YUANSU_11 = frameIdCounter++;
    FRAME_YUANSU_12 = frameIdCounter++;
    FRAME_YUANSU_MOUNTAIN_1 = frameIdCounter++;
    FRAME_YUANSU_13 = frameIdCounter++;
    FRAME_YUANSU_14 = frameIdCounter++;
    FRAME_YUANSU_15 = frameIdCounter++;
    FRAME_YUANSU_16 = frameIdCounter++;
    FRAME_YUANSU_17 = frameIdCounter++;
    FRAME_ROADBLOCK = frameIdCounter++;
    FRAME_GAMELOGO = frameIdCounter++;
    FRAME_JUQING = frameIdCounter++;
    FRAME_MMHOUSE = frameIdCounter++;
    // Ends at 91, which equals spriteFrames.length as long as the two lists stay in step.
    FRAME_COUNT = frameIdCounter;

    // Built last because every row reads FRAME_ ids assigned just above; its 251–280 entries are
    // written as plain literals with the same values as the KEY_ constants.
    frameLayouts = new short[][] {
        { 280, FRAME_YUANSU_9, 102, 26, 2, 0 },
        { 280, FRAME_YUANSU_9, 258, 26, 8, 0 },
        { 280, FRAME_YUANSU_10, 414, 208, 13, 6 },
        { 280, FRAME_YUANSU_10, 414, 468, 13, 16 },
        { 280, FRAME_YUANSU_10, 24, 338, 0, 11 },
        { 280, FRAME_YUANSU_10, 23, 442, 0, 15 },
        { 280, FRAME_YUANSU_9, 102, 234, 2, 8 },
        { 280, FRAME_YUANSU_10, 362, 286, 13, 9 },
        { FRAME_YUANSU_4, FRAME_YUANSU_4, 236, 79, 7, 0 },
        { FRAME_YUANSU_4, FRAME_YUANSU_4, 180, 236, 5, 8 },
        { FRAME_YUANSU_4, FRAME_YUANSU_4, 262, 286, 8, 8 },
        { FRAME_YUANSU_4, FRAME_YUANSU_4, 367, 340, 13, 11 },
        { FRAME_YUANSU_4, FRAME_YUANSU_4, 76, 416, 0, 14 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 74, 26, 1, 0 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 361, 26, 12, 0 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 309, 234, 10, 8 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 361, 416, 13, 14 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 152, 468, 4, 17 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 282, 468, 9, 17 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 76, 234, 1, 8 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 414, 260, 13, 8 },
        { FRAME_YUANSU_3, FRAME_YUANSU_3, 24, 260, 0, 8 },
        { FRAME_YUANSU_5, FRAME_YUANSU_5, 22, 182, 0, 5 },
        { FRAME_YUANSU_5, FRAME_YUANSU_5, 180, 521, 5, 17 },
        { FRAME_YUANSU_6, FRAME_YUANSU_6, 414, 442, 13, 15 },
        { FRAME_YUANSU_6, FRAME_YUANSU_6, 77, 156, 0, 4 },
        { FRAME_YUANSU_2, FRAME_YUANSU_2, 206, 26, 6, 0 },
        { FRAME_YUANSU_2, FRAME_YUANSU_2, 128, 521, 3, 17 },
        { FRAME_YUANSU_2, FRAME_YUANSU_2, 24, 286, 0, 9 },
        { FRAME_YUANSU_2, FRAME_YUANSU_2, 361, 130, 13, 3 },
        { FRAME_YUANSU_1, FRAME_YUANSU_1, 413, 312, 13, 10 },
        { FRAME_YUANSU_1, FRAME_YUANSU_1, 75, 312, 0, 10 },
        { FRAME_YUANSU_1, FRAME_YUANSU_1, 75, 130, 0, 3 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 50, 52, 0, 0 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 180, 52, 5, 0 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 388, 52, 13, 0 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 50, 495, 0, 17 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 258, 495, 8, 17 },
        { FRAME_YUANSU_7, FRAME_YUANSU_7, 388, 495, 13, 17 },
        { FRAME_YUANSU_HOUSE_0, FRAME_YUANSU_HOUSE_0, 205, 206, 7, 8 },
        { FRAME_YUANSU_0, FRAME_YUANSU_0, 415, 234, 13, 7 },
        { FRAME_YUANSU_0, FRAME_YUANSU_0, 362, 520, 12, 17 },
        { FRAME_YUANSU_0, FRAME_YUANSU_0, 25, 468, 0, 16 },
        { FRAME_YUANSU_0, FRAME_YUANSU_0, 335, 78, 11, 0 },
        { FRAME_YUANSU_0, FRAME_YUANSU_0, 152, 285, 4, 8 },
        { 270, FRAME_YUANSU_8, 128, 286, 3, 8 },
        { 271, FRAME_YUANSU_8, 284, 286, 9, 8 },
        { 251, FRAME_YUANSU_HOUSE_1, 125, 9, 4, 0 },
        { 252, FRAME_YUANSU_HOUSE_1, 283, 9, 10, 0 },
        { 253, FRAME_YUANSU_HOUSE_1, 334, 217, 12, 8 },
        { 254, FRAME_YUANSU_HOUSE_1, 76, 450, 2, 17 },
        { 255, FRAME_YUANSU_HOUSE_1, 204, 450, 7, 17 },
        { 256, FRAME_YUANSU_HOUSE_1, 310, 450, 11, 17 },
        { 257, FRAME_YUANSU_HOUSE_2, 0, 77, 0, 2 },
        { 258, FRAME_YUANSU_HOUSE_2, 0, 207, 0, 7 },
        { 259, FRAME_YUANSU_HOUSE_2, 0, 362, 0, 13 },
        { 260, FRAME_YUANSU_HOUSE_2, 337, 154, 13, 5 },
        { 261, FRAME_YUANSU_HOUSE_3, 413, 79, 13, 2 },
        { 262, FRAME_YUANSU_HOUSE_3, 413, 363, 13, 13 },
        { 0, FRAME_YUANSU_11, 0, 4, 0, 0 },
        { 0, FRAME_YUANSU_11, 0, 288, 0, 0 },
        { 0, FRAME_YUANSU_11, 77, 524, 0, 0 },
        { 0, FRAME_YUANSU_11, 286, 550, 0, 0 },
        { 0, FRAME_YUANSU_11, 443, 549, 0, 0 },
        { 0, FRAME_YUANSU_11, 443, 238, 0, 0 },
        { 0, FRAME_YUANSU_11, 361, 5, 0, 0 },
        { 0, FRAME_YUANSU_11, 211, 81, 0, 0 },
        { 0, FRAME_YUANSU_11, 337, 106, 0, 0 },
        { 0, FRAME_YUANSU_11, 311, 211, 0, 0 },
        { 0, FRAME_YUANSU_11, 156, 315, 0, 0 },
        { 0, FRAME_YUANSU_11, 209, 340, 0, 0 },
        { 0, FRAME_YUANSU_11, 365, 393, 0, 0 },
        { 0, FRAME_YUANSU_11, 131, 470, 0, 0 },
        { 0, FRAME_YUANSU_12, 0, 138, 0, 0 },
        { 0, FRAME_YUANSU_12, 0, 450, 0, 0 },
        { 0, FRAME_YUANSU_12, 100, 529, 0, 0 },
        { 0, FRAME_YUANSU_12, 230, 531, 0, 0 },
        { 0, FRAME_YUANSU_12, 410, 532, 0, 0 },
        { 0, FRAME_YUANSU_12, 439, 424, 0, 0 },
        { 0, FRAME_YUANSU_12, 440, 166, 0, 0 },
        { 0, FRAME_YUANSU_12, 230, 12, 0, 0 },
        { 0, FRAME_YUANSU_12, 48, 11, 0, 0 },
        { 0, FRAME_YUANSU_12, 308, 114, 0, 0 },
        { 0, FRAME_YUANSU_12, 133, 141, 0, 0 },
        { 0, FRAME_YUANSU_12, 258, 167, 0, 0 },
        { 0, FRAME_YUANSU_12, 178, 294, 0, 0 },
        { 0, FRAME_YUANSU_12, 103, 324, 0, 0 },
        { 0, FRAME_YUANSU_12, 334, 348, 0, 0 },
        { 0, FRAME_YUANSU_12, 307, 406, 0, 0 },
        { 0, FRAME_YUANSU_13, 26, 527, 0, 0 },
        { 0, FRAME_YUANSU_13, 412, 2, 0, 0 },
        { 0, FRAME_YUANSU_13, 259, 105, 0, 0 },
        { 0, FRAME_YUANSU_13, 110, 184, 0, 0 },
        { 0, FRAME_YUANSU_13, 267, 315, 0, 0 },
        { 0, FRAME_YUANSU_13, 77, 367, 0, 0 },
        { 0, FRAME_YUANSU_13, 153, 422, 0, 0 } };
  }

  // 调用者使用的名字：帧id（drawSprite、getImageWidth）和图片id（clearImageSlot），取自上面的静态块
  // 整图背景
  static final short IMG_BG = FRAME_MMHOUSE;
  /**
   * These aliases are initialized in textual order after the static block, so they see the
   * assigned ids. Placing one above the block would read a blank final before it is assigned and
   * fail to compile. IMG_SKILL_BG is frame 89, the whole-image row for JuQing.png.
   */
  static final short IMG_SKILL_BG = FRAME_JUQING;
  static final short IMG_LOGO = FRAME_GAMELOGO;
  static final short IMG_BACKGROUND = FRAME_YUANSU_MOUNTAIN_1;
  // 地图方格，26x26
  static final short IMG_CELL = FRAME_YUANSU_14;
  /**
   * Holds frame id 83, the same as IMG_CELL. getImageWidth(PIECE_SIZE) returns 26, read from that
   * row.
   */
  static final short PIECE_SIZE = FRAME_YUANSU_14;
  /**
   * Frame 71, a 52x43 rectangle cut from YuanSuHouse.png at (104, 5).
   */
  static final short IMG_PERSON_HORIZONTAL = FRAME_YUANSU_HOUSE_1;
  // 人像
  static final short IMG_PORTRAIT = FRAME_HEAD_0;
  /**
   * Several names share one frame: IMG_PORTRAIT and IMG_BOX_LEFT are both frame 26, 31x33 from
   * Head.png. Changing one alias's value leaves the other where it was.
   */
  static final short IMG_BOX_LEFT = FRAME_HEAD_0;
  static final short IMG_RIVAL_PORTRAIT = FRAME_HEAD_1;
  static final short IMG_BOX_RIGHT = FRAME_HEAD_1;
  // 按钮、手指、文字提示
  static final short IMG_BOTTOM_LEFT = FRAME_YUANSU_BUTTON_0;
  static final short IMG_BOTTOM_RIGHT = FRAME_YUANSU_BUTTON_1;
  static final short IMG_CORNER = FRAME_YUANSU_BUTTON_1;
  /**
   * IMG_CURSOR and IMG_ARROW are both frame 46; IMG_SELECTOR is the 19x16 cell beside it at x =
   * 19.
   */
  static final short IMG_CURSOR = FRAME_SHOUZHI_0;
  static final short IMG_ARROW = FRAME_SHOUZHI_0;
  static final short IMG_SELECTOR = FRAME_SHOUZHI_1;
  /**
   * Frames 38–40, the first three 15-pixel-high strips of MainMenuWenZi.png.
   */
  static final short IMG_HINT = FRAME_MENU_TEXT_0;
  static final short IMG_NEXT = FRAME_MENU_TEXT_1;
  static final short IMG_PAGE_PREV = FRAME_MENU_TEXT_2;
  /**
   * Frames 24 and 25, two 87x14 strips side by side in GuoGuan.png.
   */
  static final short IMG_ENDING_GOOD = FRAME_GUOGUAN_0;
  static final short IMG_ENDING_BAD = FRAME_GUOGUAN_1;
  /**
   * Only digit 0 is named. Frames 28–37 are consecutive, so digit n is IMG_DIGIT_0 + n; for
   * example, 7 gives frame 35, cut at x = 35 in JinQianShuZi.png.
   */
  static final short IMG_DIGIT_0 = FRAME_DIGIT_0;
  // 状态栏、体力、金钱
  static final short IMG_STATUS_BAR = FRAME_TILI_7;
  static final short IMG_HEALTH_ICON = FRAME_TILI_8;
  static final short IMG_MONEY_ICON = FRAME_TILI_9;
  // 骰子动画，点数为 offsetFrameIndex(1..6)
  static final short SPRITE_CELL = FRAME_TILI_1;
  static final short SPRITE_DIE = FRAME_TILI_0;
  static final short SPRITE_WALK = FRAME_TILI_3;
  static final short SPRITE_RUN = FRAME_TILI_5;
  static final short SPRITE_STEP = FRAME_TILI_2;
  static final short SPRITE_HIT = FRAME_TILI_6;
  /**
   * Frame 84, 12x13 from YuanSu.png.
   */
  static final short IMG_HIT_MARK = FRAME_YUANSU_15;
  // 人物头上的心情图标
  static final short ACTION_POSITIVE = FRAME_XINQING_0;
  static final short ACTION_NEGATIVE = FRAME_XINQING_1;
  static final short ACTION_SHOP = FRAME_XINQING_2;
  // 方格的值：frameLayouts 一行的第一列
  static final short ROOM_HALL = FRAME_YUANSU_HOUSE_0;
  static final short ROOM_RANDOM = FRAME_YUANSU_3;
  static final short ROOM_COURTYARD = FRAME_YUANSU_4;
  static final short ROOM_GARDEN = FRAME_YUANSU_7;
  static final short ROOM_DOJO = FRAME_YUANSU_0;
  static final short ROOM_STUDY = FRAME_YUANSU_2;
  static final short ROOM_STORAGE = FRAME_YUANSU_1;
  static final short ROOM_SHOP = FRAME_YUANSU_5;
  static final short ROOM_STRANGE = FRAME_YUANSU_6;
  // 绘制后释放的图片id
  static final short SLOT_BG = MMHOUSE;
  static final short IMG_HUD = MMHOUSE;
  static final short IMG_SLOT_J = MMHOUSE;
  static final short SLOT_SKILL = JUQING;
  static final short SLOT_LOGO = GAMELOGO;
  /**
   * SLOT_PANEL and IMG_BE_SLOT are both image id 16, YuanSuAnNiu.png; SLOT_STATUS and
   * IMG_TEXT_PANEL are both 8, Head.png.
   */
  static final short SLOT_PANEL = YUANSUANNIU;
  static final short IMG_BE_SLOT = YUANSUANNIU;
  static final short SLOT_STATUS = HEAD;
  static final short IMG_TEXT_PANEL = HEAD;
  static final short SLOT_TEXT = MAINMENUTEXT;
  static final short SLOT_DIALOG = CHARMOVING;
  static final short SLOT_RELATION = XINQING;
  static final short SLOT_ACTION = TILITIAO;
  static final short SLOT_HIGHLIGHT = SHOUZHI;
  /**
   * The last three are image ids 17, 18 and 1, for YuanSuHouse.png, YuanSuMountain.png and
   * YuanSu.png.
   */
  static final short IMG_MAP_OVERLAY = YUANSUHOUSE;
  static final short IMG_MAP_MARKER = YUANSUMOUNTAIN;
  static final short IMG_MAP_ICON = YUANSU;

  /**
   * For a cut frame this returns column 3 of its row; for a whole-image row it returns the loaded
   * image's width, loading the image first if needed. FRAME_DIGIT_3 (31) stores image id 10, below
   * 1000, and returns 5 without loading anything. FRAME_ROADBLOCK (87) stores 1011, so
   * loadImage(11) runs and RoadBlock.png's width is returned. Only whole-image rows can raise
   * loadImage's Exception.
   */
  public static int getImageWidth(int cacheId) throws Exception {
    short index = spriteFrames[cacheId][0];
    return (index >= imageIdOffset) ? loadImage(index - imageIdOffset)
        .getWidth()
        : spriteFrames[cacheId][3];
  }

  /**
   * Uses the same test as getImageWidth but reads column 4; for example, IMG_STATUS_BAR (55) gives
   * 23.
   */
  public static int getImageHeight(int cacheId) throws Exception {
    short index = spriteFrames[cacheId][0];
    return (index >= imageIdOffset) ? loadImage(index - imageIdOffset)
        .getHeight()
        : spriteFrames[cacheId][4];
  }

  /**
   * 返回指定id图的Image图片，若首次加载则先加载，之后加载缓存的Image图片
   */
  public static Image loadImage(int i) throws Exception {
    // Null means not yet loaded or a failed earlier attempt, so a failed load is retried on the
    // next call. An i outside 0–18 throws ArrayIndexOutOfBoundsException here, before the try.
    if (imageCache[i] == null) {
      try {
        // Image.createImage(String) reads the named resource from the application's JAR.
        imageCache[i] = Image.createImage(imagePaths[i]);
      } catch (IOException ioe) {
        // The slot is reset so nothing partial stays cached. The IOException is rethrown as a
        // plain Exception whose message carries the image id, path, free heap and the cause text.
        imageCache[i] = null;
        throw new Exception("IOException. Can't create Image " + i
            + " from file " + imagePaths[i] + "  Free memory is "
            + Runtime.getRuntime().freeMemory() + "  " + ioe.getMessage()
            + " " + ioe.toString());
      } catch (Exception ex) {
        // Any other failure is wrapped as well, with only the path in the message, so callers deal
        // with a single Exception type.
        imageCache[i] = null;
        throw new Exception(
            "Exception. Can't create Image object from file " + imagePaths[i]);
      }
    }

    return imageCache[i];
  }

  /**
   * Returns count - 1 + 49: 1 gives FRAME_TILI_1 (49) and 6 gives FRAME_TILI_6 (54). Only counts
   * 1–6 stay inside that range; 0 gives 48 and 7 gives 55.
   */
  public static int offsetFrameIndex(int count) {
    return count - 1 + FRAME_TILI_1;
  }
}
