/*
 * Polls the shared static AirconSettingActivity.airconDevice for as long as it is non-null,
 * reading 81 warning flags about every 60 seconds and pushing each one through the activity's
 * localSender. A countdown in i, decremented once per one-second sleep, decides when a round runs.
 * The first round runs on the first pass, and each handled round path, whether the round succeeds,
 * fails or is skipped, sets the countdown back to 60. Each round also builds a log line listing
 * the flags whose value is "1". Once the device reference is null the loop ends and the task
 * clears the activity's pollThread field.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

/**
 * Holds the AirconSettingHandler only to reach its activity field, from which it reads
 * localSender, boxName and applianceId and to which it writes pollThread when done.
 */
class AirconWarningPushTask implements Runnable
{
  /**
   * Read through on every push rather than cached, so a change to localSender, boxName or
   * applianceId on the activity shows up in the next call that reads it.
   */
  final AirconSettingHandler owner;

  AirconWarningPushTask(AirconSettingHandler handler)
  {
    this.owner = handler;
  }

  @Override
  public void run()
  {
    // Starting at 1 makes the first decrement reach 0, so the first round runs at once instead of
    // after a minute; trace: 1 -> 0, 0 <= 0 holds, flags are read.
    int i = 1;
    // Prefix that the round's set flag numbers are appended to; the empty check after the flag
    // tests compares against this exact text, so both literals must stay identical.
    String message = "error number : ";
    // Reads the aircon warning flags once a minute and pushes each one while the device is present
    while (null != AirconSettingActivity.airconDevice) {
      // One tick per loop pass; with the one-second sleep at the bottom of each pass, 60 ticks
      // give the roughly 60-second gap between rounds, plus however long a round itself takes.
      i--;
      // Logs every tenth tick; after a reset to 60 that is at 50, 40, 30, 20, 10 and 0, and on the
      // very first pass it logs count 0.
      if (i % 10 == 0)
        Log.v("AirconSettingActivity", "count : " + i);
      // A round runs only when the countdown has reached zero; each handled round path sets i back
      // to 60, so rounds repeat every 60 ticks.
      if (i <= 0) {
        // Guards the whole read-and-push round, but only against NullPointerException; the push
        // step has its own broader catch inside it.
        try {
        // All 81 flags are read before any are tested or pushed, so the pushes of one round use
        // the values held in these locals even if the device object changes while pushing.
        String warning1 = AirconSettingActivity.airconDevice.getWarningFlag1();
        // Each getter yields a String that is never parsed; it is only compared with "1" for the
        // log and forwarded unchanged to the sender.
        String warning2 = AirconSettingActivity.airconDevice.getWarningFlag2();
        String warning3 = AirconSettingActivity.airconDevice.getWarningFlag3();
        String warning4 = AirconSettingActivity.airconDevice.getWarningFlag4();
        // The reads go 1-4, then 39-47, then 6-8, then 48-84, then 11-38; the message checks and
        // the pushes follow the same sequence, so a new flag has to be added in all three places.
        String warning39 = AirconSettingActivity.airconDevice.getWarningFlag39();
        String warning40 = AirconSettingActivity.airconDevice.getWarningFlag40();
        String warning41 = AirconSettingActivity.airconDevice.getWarningFlag41();
        String warning42 = AirconSettingActivity.airconDevice.getWarningFlag42();
        // Every getter call reads the static field afresh, so a device object swapped in mid-round
        // makes the later flags come from the new object.
        String warning43 = AirconSettingActivity.airconDevice.getWarningFlag43();
        String warning44 = AirconSettingActivity.airconDevice.getWarningFlag44();
        String warning45 = AirconSettingActivity.airconDevice.getWarningFlag45();
        String warning46 = AirconSettingActivity.airconDevice.getWarningFlag46();
        String warning47 = AirconSettingActivity.airconDevice.getWarningFlag47();
        String warning6 = AirconSettingActivity.airconDevice.getWarningFlag6();
        String warning7 = AirconSettingActivity.airconDevice.getWarningFlag7();
        String warning8 = AirconSettingActivity.airconDevice.getWarningFlag8();
        String warning48 = AirconSettingActivity.airconDevice.getWarningFlag48();
        String warning49 = AirconSettingActivity.airconDevice.getWarningFlag49();
        String warning50 = AirconSettingActivity.airconDevice.getWarningFlag50();
        String warning51 = AirconSettingActivity.airconDevice.getWarningFlag51();
        String warning52 = AirconSettingActivity.airconDevice.getWarningFlag52();
        String warning53 = AirconSettingActivity.airconDevice.getWarningFlag53();
        String warning54 = AirconSettingActivity.airconDevice.getWarningFlag54();
        String warning55 = AirconSettingActivity.airconDevice.getWarningFlag55();
        String warning56 = AirconSettingActivity.airconDevice.getWarningFlag56();
        String warning57 = AirconSettingActivity.airconDevice.getWarningFlag57();
        String warning58 = AirconSettingActivity.airconDevice.getWarningFlag58();
        String warning59 = AirconSettingActivity.airconDevice.getWarningFlag59();
        String warning60 = AirconSettingActivity.airconDevice.getWarningFlag60();
        String warning61 = AirconSettingActivity.airconDevice.getWarningFlag61();
        String warning62 = AirconSettingActivity.airconDevice.getWarningFlag62();
        String warning63 = AirconSettingActivity.airconDevice.getWarningFlag63();
        String warning64 = AirconSettingActivity.airconDevice.getWarningFlag64();
        String warning65 = AirconSettingActivity.airconDevice.getWarningFlag65();
        String warning66 = AirconSettingActivity.airconDevice.getWarningFlag66();
        String warning67 = AirconSettingActivity.airconDevice.getWarningFlag67();
        String warning68 = AirconSettingActivity.airconDevice.getWarningFlag68();
        String warning69 = AirconSettingActivity.airconDevice.getWarningFlag69();
        String warning70 = AirconSettingActivity.airconDevice.getWarningFlag70();
        String warning71 = AirconSettingActivity.airconDevice.getWarningFlag71();
        String warning72 = AirconSettingActivity.airconDevice.getWarningFlag72();
        String warning73 = AirconSettingActivity.airconDevice.getWarningFlag73();
        String warning74 = AirconSettingActivity.airconDevice.getWarningFlag74();
        String warning75 = AirconSettingActivity.airconDevice.getWarningFlag75();
        String warning76 = AirconSettingActivity.airconDevice.getWarningFlag76();
        String warning77 = AirconSettingActivity.airconDevice.getWarningFlag77();
        String warning78 = AirconSettingActivity.airconDevice.getWarningFlag78();
        String warning79 = AirconSettingActivity.airconDevice.getWarningFlag79();
        String warning80 = AirconSettingActivity.airconDevice.getWarningFlag80();
        String warning81 = AirconSettingActivity.airconDevice.getWarningFlag81();
        String warning82 = AirconSettingActivity.airconDevice.getWarningFlag82();
        String warning83 = AirconSettingActivity.airconDevice.getWarningFlag83();
        String warning84 = AirconSettingActivity.airconDevice.getWarningFlag84();
        String warning11 = AirconSettingActivity.airconDevice.getWarningFlag11();
        String warning12 = AirconSettingActivity.airconDevice.getWarningFlag12();
        String warning13 = AirconSettingActivity.airconDevice.getWarningFlag13();
        String warning14 = AirconSettingActivity.airconDevice.getWarningFlag14();
        String warning15 = AirconSettingActivity.airconDevice.getWarningFlag15();
        String warning16 = AirconSettingActivity.airconDevice.getWarningFlag16();
        String warning17 = AirconSettingActivity.airconDevice.getWarningFlag17();
        String warning18 = AirconSettingActivity.airconDevice.getWarningFlag18();
        String warning19 = AirconSettingActivity.airconDevice.getWarningFlag19();
        String warning20 = AirconSettingActivity.airconDevice.getWarningFlag20();
        String warning21 = AirconSettingActivity.airconDevice.getWarningFlag21();
        String warning22 = AirconSettingActivity.airconDevice.getWarningFlag22();
        String warning23 = AirconSettingActivity.airconDevice.getWarningFlag23();
        String warning24 = AirconSettingActivity.airconDevice.getWarningFlag24();
        String warning25 = AirconSettingActivity.airconDevice.getWarningFlag25();
        String warning26 = AirconSettingActivity.airconDevice.getWarningFlag26();
        String warning27 = AirconSettingActivity.airconDevice.getWarningFlag27();
        String warning28 = AirconSettingActivity.airconDevice.getWarningFlag28();
        String warning29 = AirconSettingActivity.airconDevice.getWarningFlag29();
        String warning30 = AirconSettingActivity.airconDevice.getWarningFlag30();
        String warning31 = AirconSettingActivity.airconDevice.getWarningFlag31();
        String warning32 = AirconSettingActivity.airconDevice.getWarningFlag32();
        String warning33 = AirconSettingActivity.airconDevice.getWarningFlag33();
        String warning34 = AirconSettingActivity.airconDevice.getWarningFlag34();
        String warning35 = AirconSettingActivity.airconDevice.getWarningFlag35();
        String warning36 = AirconSettingActivity.airconDevice.getWarningFlag36();
        String warning37 = AirconSettingActivity.airconDevice.getWarningFlag37();
        // Last read of the device this round; if the field goes null after this point the round
        // still finishes and the loop ends at its next check.
        String warning38 = AirconSettingActivity.airconDevice.getWarningFlag38();
        // A flag counts as set only when its value equals "1"; calling equals on the literal means
        // a null flag is treated as not set instead of throwing, and any other value such as "0"
        // is left out.
        if ("1".equals(warning1))
          message = message + "1,";
        if ("1".equals(warning2))
          message = message + "2,";
        if ("1".equals(warning3))
          message = message + "3,";
        if ("1".equals(warning4))
          message = message + "4,";
        // Numbers are appended in read order, each with a trailing comma; with flags 2, 40 and 12
        // set the text becomes "error number : 2,40,12,".
        if ("1".equals(warning39))
          message = message + "39,";
        if ("1".equals(warning40))
          message = message + "40,";
        if ("1".equals(warning41))
          message = message + "41,";
        if ("1".equals(warning42))
          message = message + "42,";
        if ("1".equals(warning43))
          message = message + "43,";
        if ("1".equals(warning44))
          message = message + "44,";
        if ("1".equals(warning45))
          message = message + "45,";
        if ("1".equals(warning46))
          message = message + "46,";
        if ("1".equals(warning47))
          message = message + "47,";
        // Because checks follow read order rather than numeric order, the 6-8 group lands between
        // 47 and 48 in the message.
        if ("1".equals(warning6))
          message = message + "6,";
        if ("1".equals(warning7))
          message = message + "7,";
        if ("1".equals(warning8))
          message = message + "8,";
        if ("1".equals(warning48))
          message = message + "48,";
        if ("1".equals(warning49))
          message = message + "49,";
        if ("1".equals(warning50))
          message = message + "50,";
        if ("1".equals(warning51))
          message = message + "51,";
        if ("1".equals(warning52))
          message = message + "52,";
        if ("1".equals(warning53))
          message = message + "53,";
        if ("1".equals(warning54))
          message = message + "54,";
        if ("1".equals(warning55))
          message = message + "55,";
        if ("1".equals(warning56))
          message = message + "56,";
        if ("1".equals(warning57))
          message = message + "57,";
        if ("1".equals(warning58))
          message = message + "58,";
        if ("1".equals(warning59))
          message = message + "59,";
        if ("1".equals(warning60))
          message = message + "60,";
        if ("1".equals(warning61))
          message = message + "61,";
        if ("1".equals(warning62))
          message = message + "62,";
        if ("1".equals(warning63))
          message = message + "63,";
        if ("1".equals(warning64))
          message = message + "64,";
        if ("1".equals(warning65))
          message = message + "65,";
        if ("1".equals(warning66))
          message = message + "66,";
        if ("1".equals(warning67))
          message = message + "67,";
        if ("1".equals(warning68))
          message = message + "68,";
        if ("1".equals(warning69))
          message = message + "69,";
        if ("1".equals(warning70))
          message = message + "70,";
        if ("1".equals(warning71))
          message = message + "71,";
        if ("1".equals(warning72))
          message = message + "72,";
        if ("1".equals(warning73))
          message = message + "73,";
        if ("1".equals(warning74))
          message = message + "74,";
        if ("1".equals(warning75))
          message = message + "75,";
        if ("1".equals(warning76))
          message = message + "76,";
        if ("1".equals(warning77))
          message = message + "77,";
        if ("1".equals(warning78))
          message = message + "78,";
        if ("1".equals(warning79))
          message = message + "79,";
        if ("1".equals(warning80))
          message = message + "80,";
        if ("1".equals(warning81))
          message = message + "81,";
        if ("1".equals(warning82))
          message = message + "82,";
        if ("1".equals(warning83))
          message = message + "83,";
        // 84 is the highest flag read, yet numbers from 11-38 can still follow it, since that
        // group is checked last.
        if ("1".equals(warning84))
          message = message + "84,";
        if ("1".equals(warning11))
          message = message + "11,";
        if ("1".equals(warning12))
          message = message + "12,";
        if ("1".equals(warning13))
          message = message + "13,";
        if ("1".equals(warning14))
          message = message + "14,";
        if ("1".equals(warning15))
          message = message + "15,";
        if ("1".equals(warning16))
          message = message + "16,";
        if ("1".equals(warning17))
          message = message + "17,";
        if ("1".equals(warning18))
          message = message + "18,";
        if ("1".equals(warning19))
          message = message + "19,";
        if ("1".equals(warning20))
          message = message + "20,";
        if ("1".equals(warning21))
          message = message + "21,";
        if ("1".equals(warning22))
          message = message + "22,";
        if ("1".equals(warning23))
          message = message + "23,";
        if ("1".equals(warning24))
          message = message + "24,";
        if ("1".equals(warning25))
          message = message + "25,";
        if ("1".equals(warning26))
          message = message + "26,";
        if ("1".equals(warning27))
          message = message + "27,";
        if ("1".equals(warning28))
          message = message + "28,";
        if ("1".equals(warning29))
          message = message + "29,";
        if ("1".equals(warning30))
          message = message + "30,";
        if ("1".equals(warning31))
          message = message + "31,";
        if ("1".equals(warning32))
          message = message + "32,";
        if ("1".equals(warning33))
          message = message + "33,";
        if ("1".equals(warning34))
          message = message + "34,";
        if ("1".equals(warning35))
          message = message + "35,";
        if ("1".equals(warning36))
          message = message + "36,";
        if ("1".equals(warning37))
          message = message + "37,";
        // After the last check the message holds between zero and 81 numbers, each followed by a
        // comma, and the trailing comma stays in the log line.
        if ("1".equals(warning38))
          message = message + "38,";
        // The text still equals the prefix exactly when no flag was "1"; this choice only picks
        // the log line, and every flag is still pushed below in both cases.
        if ("error number : ".equals(message)) {
          Log.i("AirconSettingActivity", "clean warning message ...");
        } else {
          // The built text goes only to this log; it is not handed to the sender.
          Log.i("AirconSettingActivity", "push warning message ... " + message);
          // Resets the text so the next round starts from the bare prefix; the other branch needs
          // no reset because the text already equals it.
          message = "error number : ";
        }
        // Nested inside the round so a failing push is handled here and never reaches the
        // NullPointerException handler around it.
        try
        {
          // Without a sender this round's reads are discarded, and the countdown still resets, so
          // the next attempt comes about 60 seconds later.
          if (null != this.owner.activity.localSender)
          {
            // Every flag is pushed whatever its value, cleared ones included, with its number as a
            // string and its raw value; the "aircon" label, boxName and applianceId are the same
            // for all 81 calls and the last argument is always an empty string.
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "1", warning1, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "2", warning2, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "3", warning3, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "4", warning4, "");
            // Pushes run one after another in read order; a throw from any call skips every later
            // push this round, and those flags wait for the next round.
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "39", warning39, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "40", warning40, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "41", warning41, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "42", warning42, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "43", warning43, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "44", warning44, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "45", warning45, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "46", warning46, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "47", warning47, "");
            // The number string passed here matches the number appended to the log message for the
            // same flag, e.g. "6" with warning6.
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "6", warning6, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "7", warning7, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "8", warning8, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "48", warning48, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "49", warning49, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "50", warning50, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "51", warning51, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "52", warning52, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "53", warning53, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "54", warning54, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "55", warning55, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "56", warning56, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "57", warning57, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "58", warning58, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "59", warning59, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "60", warning60, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "61", warning61, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "62", warning62, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "63", warning63, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "64", warning64, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "65", warning65, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "66", warning66, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "67", warning67, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "68", warning68, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "69", warning69, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "70", warning70, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "71", warning71, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "72", warning72, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "73", warning73, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "74", warning74, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "75", warning75, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "76", warning76, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "77", warning77, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "78", warning78, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "79", warning79, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "80", warning80, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "81", warning81, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "82", warning82, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "83", warning83, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "84", warning84, "");
            // Flags 11-38 go out last, so they are the first to be skipped when an earlier push
            // throws.
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "11", warning11, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "12", warning12, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "13", warning13, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "14", warning14, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "15", warning15, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "16", warning16, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "17", warning17, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "18", warning18, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "19", warning19, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "20", warning20, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "21", warning21, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "22", warning22, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "23", warning23, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "24", warning24, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "25", warning25, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "26", warning26, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "27", warning27, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "28", warning28, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "29", warning29, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "30", warning30, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "31", warning31, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "32", warning32, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "33", warning33, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "34", warning34, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "35", warning35, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "36", warning36, "");
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "37", warning37, "");
            // Last push; only if this returns without throwing does the round count as a success.
            this.owner.activity.localSender.pushWarning("aircon", this.owner.activity.boxName, this.owner.activity.applianceId, "38", warning38, "");
            // Logged only after all 81 pushes returned without throwing.
            Log.i("AirconSettingActivity", "push/clean warning message succeed.");
            // Next round in 60 ticks; trace: the next pass takes 60 to 59, and a round runs when
            // it reaches 0.
            i = 60;
          }
          else
          {
            // Same reset as on success, so a missing sender is checked again about a minute later
            // rather than on every one-second tick.
            i = 60;
          }
        }
        catch (Throwable e)
        {
          // Catching Throwable keeps any push failure, errors included, from ending the loop; the
          // rest of the round is simply dropped.
          Log.e("AirconSettingActivity", "push/clean warning message fail!");
          e.printStackTrace();
          // Resets the countdown so a failing sender is tried again about once a minute rather
          // than every second.
          i = 60;
        }
        } catch (NullPointerException e) {
          // airconDevice became null while the flags were being read; the loop check then ends
          // the poller normally.
          Log.e("AirconSettingActivity", "aircon device gone while reading warnings");
          // Reset like the other paths; if a device is set again before the loop check, its next
          // read waits the full 60 ticks.
          i = 60;
        }
      }
      try
      {
        // Runs on every pass, right after a round too, so the loop re-checks airconDevice once a
        // second between rounds.
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        // An interrupt cuts only this one sleep short and is printed; the loop carries on, since
        // only the airconDevice check ends it.
        e.printStackTrace();
      }
    }
    // Reached only after the loop sees airconDevice as null; clearing the activity's pollThread
    // field is the task's last step.
    this.owner.activity.pollThread = null;
  }
}
