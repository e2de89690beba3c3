package com.dorvadex.android.livehome.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.adapter.ExmineListAdapter;
import com.dorvadex.android.livehome.data.ExmineItem;

/**
 * Applies the examination thread's progress to the activity's views; the kind of update comes from
 * the "message" string in the data bundle.
 */
class ExmineHandler extends Handler
{
  final AppalianceExmineActivity activity;

  ExmineHandler(AppalianceExmineActivity appalianceExmineActivity)
  {
    this.activity = appalianceExmineActivity;
  }

  public void handleMessage(Message message)
  {
    String str = message.getData().getString("message");
    if (str.equals("add completed"))
    {
      this.activity.itemAdapter.notifyDataSetChanged();
      // Scrolls to the last inserted row; errorCount holds its index.
      this.activity.checkItemList.smoothScrollToPosition(this.activity.errorCount);
      this.activity.stopped = false;
    }
    else if (str.equals("add start"))
    {
      int j = message.arg1;
      this.activity.stopped = true;
      // Each item is announced by several "add start" messages with the same index, and this check
      // keeps a single list entry for it. add(j, …) needs j no larger than the list size.
      // The filler messages after the last item carry index 0, which names no item when none
      // failed.
      if (j < this.activity.abnormalItems.size() && !this.activity.checkItems.contains(this.activity.abnormalItems.get(j)))
        this.activity.checkItems.add(j, (ExmineItem)this.activity.abnormalItems.get(j));
      this.activity.itemAdapter.notifyDataSetChanged();
      this.activity.errorCount = (-1 + this.activity.checkItems.size());
      // Progress is read back from the bar and raised by one per message, e.g. 21 becomes 22 and
      // the text shows "22/37".
      this.activity.doneCount = this.activity.progressBar.getProgress();
      AppalianceExmineActivity localAppalianceExmineActivity = this.activity;
      localAppalianceExmineActivity.doneCount = (1 + localAppalianceExmineActivity.doneCount);
      this.activity.progressBar.setProgress(this.activity.doneCount);
      this.activity.percentNumText.setText("" + this.activity.doneCount);
      this.activity.percentNumText.setTextSize(50.0F);
      this.activity.percentSymbolText.setVisibility(View.VISIBLE);
      this.activity.nowText.setText(R.string.appaliance_examining_now);
      if (j < this.activity.checkItems.size() && ((ExmineItem)this.activity.checkItems.get(j)).getDescription() != 0)
        this.activity.contentText.setText(((ExmineItem)this.activity.checkItems.get(j)).getDescription());
      // Past the total the count text is left as it was.
      if (this.activity.doneCount <= this.activity.total)
        this.activity.currentAllText.setText(new StringBuilder().append(this.activity.doneCount).append("/").append(this.activity.total).toString());
    }
    else
    {
      if (str.equals("exmine completed"))
      {
        this.activity.progressBar.setProgress(100);
        this.activity.percentNumText.setText("100");
        this.activity.currentAllText.setText("");
        this.activity.contentText.setText("");
        this.activity.nowText.setText("");
        this.activity.finished = true;
        this.activity.running = false;
        // The running list is emptied; when items failed, the list switches to an adapter over
        // pendingItems.
        this.activity.checkItems.clear();
        this.activity.itemAdapter.notifyDataSetChanged();
        this.activity.resultLayout.setVisibility(View.VISIBLE);
        this.activity.allNumText.setText("" + this.activity.total);
        this.activity.errorNumText.setText("" + this.activity.pendingItems.size());
        // Normal count is the total minus the failures, e.g. 5 of 37 show 32.
        this.activity.normalNumText.setText("" + (this.activity.total - this.activity.pendingItems.size()));
        this.activity.percentLayout.setVisibility(View.GONE);
        this.activity.resultPicLayout.setVisibility(View.VISIBLE);
        if (this.activity.pendingItems.size() == 0)
        {
          this.activity.examineButton.setBackgroundResource(R.color.safe_green);
          this.activity.examineButton.setText(R.string.exmine_finish);
          this.activity.mainLayout.setBackgroundResource(R.color.safe_green);
          this.activity.resultPic.setBackgroundResource(R.drawable.exmine_complete);
          this.activity.judgeText.setText(R.string.no_error);
        }
        else
        {
          this.activity.examineButton.setBackgroundResource(R.color.error_red);
          this.activity.examineButton.setText(R.string.exmine_finish);
          this.activity.mainLayout.setBackgroundResource(R.color.error_red);
          this.activity.resultPic.setBackgroundResource(R.drawable.exmine_warning);
          this.activity.judgeText.setText(R.string.if_error_call_service);
          this.activity.resultAdapter = new ExmineListAdapter(this.activity, this.activity.pendingItems);
          this.activity.checkItemList.setAdapter(this.activity.resultAdapter);
          this.activity.resultAdapter.notifyDataSetChanged();
        }
      }
    }
  }
}
