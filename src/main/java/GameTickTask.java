/*
 * Runs timed game steps for a GameController: on each tick run() switches on owner.status and
 * either moves a counter or position on the owner or its canvas and repaints, or cancels and nulls
 * a canvas timer and moves on through setStatus, advanceDay, openMenu or tickMovement. Statuses 1
 * and 11 do their work on their first tick.
 */
import java.util.TimerTask;

/**
 * 游戏中按一定时间间隔的处理的定时任务TimerTask类
 */
public class GameTickTask extends TimerTask
{

  private GameController owner;

  /**
   * Counts ticks spent on the last step icon in status 6; it belongs to this task object, so only
   * a new GameTickTask starts it from zero.
   */
  private int tickCount = 0;

  /**
   * 构造方法
   */
  public GameTickTask(GameController owner)
  {
    this.owner = owner;
  }

  /**
   * 定时处理的内容
   */
  public void run()
  {
    switch (owner.status)
    {

      case -1:
        // Adds 100 per tick. Counting from zero, the first 14 ticks return early, tick 15 (1500)
        // clears the fade flag, and tick 30 (3000) drops the splash images and moves to status 1.
        owner.fadeProgress += 100;
        if (owner.fadeProgress < 500 + 1000)
          return;
        owner.isSplashFading = false;
        if (owner.fadeProgress >= 3000)
        {
          if (owner.timer != null)
            owner.timer.cancel();
          owner.timer = null;
          owner.boxImage = null;
          owner.logoImage = null;
          System.gc();
          owner.isShowingSplash = false;
          owner.status = 1;
        }
        owner.canvas.repaint();
        break;

      case 1:
        owner.canvas.introTimer.cancel();
        owner.canvas.introTimer = null;
        owner.setStatus(2);
        break;

      case 4:
        if (owner.canvas.textHeight > GameCanvas.TEXT_TOP)
        {
          owner.canvas.introY -= owner.canvas.frameCount;
          owner.canvas.repaint();
        }
        else
        {
          try
          {
            owner.openMenu();
          }
          catch (Exception e)
          {
          }
        }
        break;

      case 6:
        if (owner.canvas.task == 1)
        {
          if (owner.canvas.animIndex >= owner.canvas.stepIcons.length - 1)
          {
            tickCount++;
            // Moves to status 10 once 14 ticks have passed on the last icon (14 × 100 = 1400); the
            // null check skips this after eventTimer is cleared.
            if (owner.canvas.eventTimer != null
                && tickCount * 100L >= 1400L)
            {
              owner.canvas.eventTimer.cancel();
              owner.canvas.eventTimer = null;
              owner.setStatus(10);

            }
          }
          else
          {
            owner.canvas.animIndex++;
            owner.canvas.repaint();
          }
        }
        else
        {
          owner.canvas.eventTimer.cancel();
          owner.canvas.eventTimer = null;

          if (owner.canvas.showBonus)
          {
            owner.canvas.showBonus = false;
            owner.canvas.repaint();
          }
          else
            owner.advanceDay();
        }

        break;

      case 10:
        if (!owner.canvas.actionPending)
          owner.tickMovement();
        else
        {
          if (owner.canvas.actionKind == GameCanvas.ACTION_FRIENDSHIP
              || owner.canvas.actionKind == GameCanvas.ACTION_HALL
              || owner.canvas.actionKind == GameCanvas.ACTION_LUCKY)
          {
            // The kind is set to ACTION_NONE before advanceDay runs; only these three kinds
            // advance the day, but every pending action cancels actionTimer.
            owner.canvas.actionKind = GameCanvas.ACTION_NONE;
            owner.advanceDay();
          }
          owner.canvas.actionTimer.cancel();
          owner.canvas.actionTimer = null;
        }
        break;

      case 11:
        owner.canvas.pendingTimer.cancel();
        owner.canvas.pendingTimer = null;
        owner.advanceDay();
        break;

      case 15:
        // Scrolls by 2 per tick while creditsBottom is above 40, then stops fadeTimer.
        if (owner.canvas.creditsBottom > 40)
        {
          owner.canvas.endingScroll += 2;
          owner.canvas.repaint();
        }
        else if (owner.canvas.fadeTimer != null)
        {
          owner.canvas.fadeTimer.cancel();
          owner.canvas.fadeTimer = null;
        }
        break;

      case 17:
        owner.canvas.textY--;
        owner.canvas.repaint();
        break;

      default:
        break;
    }
  }
}
