/*
 * Runs the examination sequence. It walks the activity's abnormalItems in order, sorts each into
 * pendingItems or scanItems, and posts "add start" and "add completed" messages to the handler for
 * the progress display. After the last item it posts filler "add start" messages until
 * checkedCount would reach 100, then "exmine completed". stopRunning clears the running flag,
 * which the loop tests once per item, so a stop takes effect before the next item.
 */
package com.dorvadex.android.livehome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.ExmineItem;

class ExmineThread extends Thread
{
  final AppalianceExmineActivity activity;
  boolean running = false;
  Handler handler;

  public ExmineThread(AppalianceExmineActivity appliance, Handler handler)
  {
    this.activity = appliance;
    this.handler = handler;
    this.running = true;
  }

  /**
   * Puts the text in a Bundle under the "message" key; callers set arg1 themselves where an item
   * index is needed.
   */
  private Message buildMessage(String msgText)
  {
    Message msg = this.handler.obtainMessage();
    Bundle bundle = new Bundle();
    bundle.putString("message", msgText);
    msg.setData(bundle);
    return msg;
  }

  public void stopRunning()
  {
    this.running = false;
  }

  public void run()
  {
    try
    {
      // progressIndex lives in the activity, so each run restarts from the first item.
      this.activity.progressIndex = 0;
      // The bound runs one past the item count so that a final pass takes the completion branch;
      // with 3 items the indices are 0 to 3.
      while ((this.activity.progressIndex < 1 + this.activity.abnormalItems.size()) && (this.running))
      {
        sleep(100L);
        AppalianceExmineActivity localAppalianceExmineActivity = this.activity;
        localAppalianceExmineActivity.checkedCount += this.activity.stepPercent;
        if (this.activity.progressIndex == this.activity.abnormalItems.size())
        {
          // all items checked: fill up the remaining progress, then report completion
          for (int j = 0; j < 100 - this.activity.checkedCount; j++)
          {
            // checkedCount grew by stepPercent on every pass, the final one included. With 3 items
            // and a step of 24 it is 96 here, so four filler messages follow, each with arg1 left
            // at 0.
            sleep(10L);
            Message msg = buildMessage("add start");
            this.handler.sendMessage(msg);
          }
          this.activity.checkedCount = 100;
          Message msg = buildMessage("exmine completed");
          this.handler.sendMessage(msg);
        }
        else
        {
          ExmineItem item = (ExmineItem)this.activity.abnormalItems.get(this.activity.progressIndex);
          // Items are sorted by icon alone: the error icon sends an item to pendingItems, whose
          // size becomes the failure count, and any other icon sends it to scanItems.
          if (item.getStatusIcon() == R.drawable.status_error)
            this.activity.pendingItems.add(item);
          else
            this.activity.scanItems.add(item);
          // Sends one "add start" per step, each tagged with the same item index, so the handler
          // gets stepPercent updates for this item.
          for (int k = 0; k < this.activity.stepPercent; k++)
          {
            sleep(50L);
            Message msg = buildMessage("add start");
            msg.arg1 = this.activity.progressIndex;
            this.handler.sendMessage(msg);
            this.activity.stopped = true;
          }
          Message msg = buildMessage("add completed");
          msg.arg1 = this.activity.progressIndex;
          this.handler.sendMessage(msg);
        }
        AppalianceExmineActivity indexActivity = this.activity;
        indexActivity.progressIndex = indexActivity.progressIndex + 1;
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      // An interrupt during any sleep ends the run without sending "exmine completed".
      System.out.println("InterruptedException");
    }
  }
}
