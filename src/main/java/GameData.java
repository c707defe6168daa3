/**
 * 人物行走图的站立帧：每个方向（1上 2下 3左 4右）一帧，PLAYER_为宝玉（mode 0），RIVAL_为贾琏（mode 1）。
 * CharMoving.png 每个方向有三帧，行走时加上 animFrame % 3。
 */
public class GameData {
	/**
	 * The eight constants list the same four directions in the same order for both characters, so
	 * code that picks a frame by direction and mode can use matching names for either side.
	 */
	static final short PLAYER_UP = ImageCache.FRAME_CHAR_0;
	static final short PLAYER_DOWN = ImageCache.FRAME_CHAR_3;
	static final short PLAYER_LEFT = ImageCache.FRAME_CHAR_6;
	static final short PLAYER_RIGHT = ImageCache.FRAME_CHAR_9;
	static final short RIVAL_UP = ImageCache.FRAME_CHAR_12;
	static final short RIVAL_DOWN = ImageCache.FRAME_CHAR_15;
	static final short RIVAL_LEFT = ImageCache.FRAME_CHAR_18;
	static final short RIVAL_RIGHT = ImageCache.FRAME_CHAR_21;
}
