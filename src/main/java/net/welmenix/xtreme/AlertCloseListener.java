/*
 * Button click listener that reports an alert as closed to the owning activity's analytics, using
 * the title and message captured when it was built.
 */
package net.welmenix.xtreme;

import android.content.DialogInterface;

class AlertCloseListener implements DialogInterface.OnClickListener {

  final XtremeActivity owner;
  final String title;
  final String message;

  AlertCloseListener(XtremeActivity owner, String title, String message) {
    this.owner = owner;
    this.title = title;
    this.message = message;
  }

  public void onClick(DialogInterface dialog, int which) {
    owner.ga_alertViewClose(title, message);
  }
}
