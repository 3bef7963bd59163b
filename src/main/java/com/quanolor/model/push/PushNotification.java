package com.quanolor.model.push;

import android.os.Bundle;

import lombok.Data;

/**
 * This class represents the push notification
 * that will be received by the user in the notification bar.
 *
 */
@Data
public class PushNotification {

  /**
   * Notification ID : Used to get notification for any operation pertaining to that specific message.
   */
  int notificationId;

  /**
   * Render Ticker on push received. This will be in the tray upon arrival.
   */
  String ticker;

  /**
   * Title of push notification.
   */
  String title;

  /**
   * Message of push notification.
   */
  String message;

  /**
   * Message to be displayed in Ticker and other parts of view that have limited space.
   */
  String shortMsg;

  /**
   * Genre pertaining to notification.
   */
  String genre;

  /**
   * Attachment which needs to be shown along with notification.
   */
  String url;

  /**
   * Link to be part of deep-linking for the push notification.
   */
  String link;

  /**
   * Action type of the push notification.
   */
  String action;

  /**
   * Extra data in bundle form.
   */
  Bundle extraData;
}
