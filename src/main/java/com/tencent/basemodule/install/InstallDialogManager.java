/*
 * Shows install-related warning dialogs and lets a background caller block until the user answers.
 * A caller picks a DialogType, and showDialog or showInstallDialog builds the matching config
 * through one of the create methods. The config is posted to a static main-looper Handler with a
 * 50 ms delay, and when waitForResult is set the caller waits on lock for up to 90 s. On the main
 * thread handleDialog passes the config to DialogHelper, and each button or cancel callback
 * records userConfirmed (and result for the space dialogs), then calls notifyDismissed to wake the
 * caller and clear the static dialogShowing flag. Some callbacks also delete or restart the
 * download on TaskExecutor or open system settings, and reportClick is an empty hook that receives
 * show and click events.
 */
package com.tencent.basemodule.install;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper.DialogConfig;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper.OneButtonConfig;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper.TwoButtonConfig;

/** 安装相关的弹窗处理 */
public class InstallDialogManager {

  /**
   * Carries a config through the Handler together with the manager that must show it, so the
   * static handler can call back into the right instance.
   */
  public class DialogMessage {
    public InstallDialogManager owner;
    public DialogConfig dialogInfo;
  }

  /**
   * showDialog handles every value except INSTALL_SPACE_NOT_ENOUGH, and showInstallDialog handles
   * only that one; a value passed to the wrong method leaves the config null and nothing is shown.
   */
  public enum DialogType {
    HAS_INSTALLED,
    DOWNLOAD_SPACE_NOT_ENOUGH,
    INSTALL_SPACE_NOT_ENOUGH,
    BROKEN,
    ROM_UNSUPPORT,
    DIFF_SIGNATURE,
    CHECK_CERTIFICATE_FAIL,
    CHECK_INSTALL_UID,
    CHECK_MODEL_DOWNGRADE,
    CHECK_MANIFEST,
    INSTALL_EXTERNAL_SPACE_NOT_ENOUGH,
    CHECK_UNKNOWN_SOURCE
  }

  /**
   * Task of the dialog being built; the create methods copy it onto each config, and the
   * background delete and restart tasks check this field when they run, not when they were queued.
   */
  public TaskInfo apkInfo;
  /**
   * Monitor shared by waitForDismiss and notifyDismissed; the caller thread waits on it while the
   * main thread notifies it from a dialog callback.
   */
  public final Object lock = new Object();
  public final long TIMEOUT_MS = 90000; // 90s
  /**
   * Answer returned by showDialog; reset to false at the start of each showDialog, so a timeout or
   * a dialog that never appears reads as not confirmed.
   */
  public boolean userConfirmed = false;

  public enum Result {
    RESULT_CANCEL,
    RESULT_LEFT_BUTTON,
    RESULT_RIGHT_BUTTON
  }

  /**
   * Answer returned by showInstallDialog; only the two space dialogs write it, and the other
   * dialogs leave it untouched.
   */
  public Result result = Result.RESULT_CANCEL;
  /**
   * When false, showDialog and showInstallDialog return as soon as the dialog is posted, and
   * notifyDismissed skips the notify.
   */
  public boolean waitForResult = true;
  /**
   * Selects the looping wait in waitForDismiss; setDeferred keeps ready as its opposite.
   */
  public boolean deferred = false;
  public volatile boolean ready = true;
  /**
   * When true, each dismissal clears the static dialogShowing flag, and showInstallDialog refuses
   * to open while the flag is set.
   */
  public boolean clearShownOnFinish = true;

  /**
   * Called on the waiting caller's thread. Without deferral a single timed wait returns on the
   * first notify or after TIMEOUT_MS. With deferral the loop keeps waiting in 90 s steps until
   * ready turns true, and within this class only setDeferred(false) sets ready. An interrupt ends
   * the wait silently, so the caller then reads whatever userConfirmed or result holds.
   */
  public void waitForDismiss() {
    synchronized (lock) {
      try {
        if (!deferred) {
          lock.wait(TIMEOUT_MS);
        } else {
          while (!ready) {
            lock.wait(TIMEOUT_MS);
          }
        }
      } catch (InterruptedException e) {
        // ignore
      }
    }
  }

  /**
   * Every dialog callback and every failure path in handleDialog ends here, which wakes the caller
   * blocked in waitForDismiss.
   */
  public void notifyDismissed() {
    if (waitForResult) {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
    if (clearShownOnFinish) {
      // dialogShowing is static, so this clears the flag for every manager instance, not only this
      // one.
      dialogShowing = false;
    }
  }

  public void setWaitForResult(boolean waitForResult) {
    this.waitForResult = waitForResult;
  }

  /**
   * Entering deferred mode sets ready to false, so waitForDismiss keeps looping;
   * setDeferred(false) sets ready to true and lets a waiting loop exit on its next wakeup.
   */
  public void setDeferred(boolean deferred) {
    this.deferred = deferred;
    this.ready = !deferred;
  }

  public boolean showDialog(DialogType dialogType, TaskInfo taskInfo) {
    return showDialog(dialogType, taskInfo, null);
  }

  /**
   * With waitForResult set, this must run off the main thread. The dialog is shown by a
   * main-looper Handler, so waiting on the main thread would stop the dialog from appearing until
   * the 90 s wait ends. The boolean returned is userConfirmed, which only positive buttons set to
   * true.
   */
  public boolean showDialog(DialogType dialogType, TaskInfo taskInfo, DownloadInfo downloadInfo) {
    boolean showed;
    userConfirmed = false;
    // Store the task before the create call, because each create method reads apkInfo to fill in
    // the title and to attach the task to the config.
    apkInfo = taskInfo;
    DialogConfig config = null;
    switch (dialogType) {
      case HAS_INSTALLED:
        config = createHasInstalledDialog();
        break;
      case DOWNLOAD_SPACE_NOT_ENOUGH:
        config = createDownloadSpaceDialog(downloadInfo);
        break;
      case BROKEN:
        config = createBrokenDialog();
        break;
      case ROM_UNSUPPORT:
        config = createRomUnsupportDialog();
        break;
      case DIFF_SIGNATURE:
        config = createSignatureDiffDialog();
        // The icon id is also what handleDialog and the click callbacks pass to reportClick as the
        // dialog type, so it must be set here before postDialog. The callbacks read it from the
        // config when clicked, so they see this value too.
        config.iconResId = 203003;
        break;
      case CHECK_CERTIFICATE_FAIL:
        config = createCertificateFailDialog();
        break;
      case CHECK_INSTALL_UID:
        config = createInstallUidDialog();
        break;
      case CHECK_MODEL_DOWNGRADE:
        config = createModelDowngradeDialog();
        break;
      case CHECK_MANIFEST:
        config = createManifestDialog();
        break;
      case INSTALL_EXTERNAL_SPACE_NOT_ENOUGH:
        config =
            createExternalSpaceDialog(
                ManagerTypes.ManagerType.SPACE_CLEAR_MANAGER,
                taskInfo != null ? taskInfo.result : null);
        break;
      case CHECK_UNKNOWN_SOURCE:
        config = createUnknownSourceDialog();
        break;
    }
    if (config != null) {
      config.autoDismiss = true;
      postDialog(config);
      if (waitForResult) {
        waitForDismiss();
      }
    }
    // When waitForResult is false this reads userConfirmed right after posting, before the user
    // can answer, so it is still false.
    showed = userConfirmed;
    return showed;
  }

  /**
   * Returns which button closed the space dialog; RESULT_CANCEL covers dismissal, timeout, a
   * dialog that never appeared, and the early return when another dialog is showing.
   */
  public Result showInstallDialog(
      DialogType dialogType, TaskInfo taskInfo, Pair<Boolean, String> result) {
    this.result = Result.RESULT_CANCEL;
    // Returns without posting when any manager's dialog is still marked as showing, which keeps
    // two space dialogs from stacking.
    if (clearShownOnFinish && dialogShowing) {
      return this.result;
    }
    apkInfo = taskInfo;
    DialogConfig config = null;
    switch (dialogType) {
      case INSTALL_SPACE_NOT_ENOUGH:
        // result must be non-null here, because createInternalSpaceDialog reads result.second
        // without checking for null.
        config = createInternalSpaceDialog(ManagerTypes.ManagerType.INSTALLED_APP_MANAGER, result);
        config.iconResId = 203002;
        break;
    }
    if (config != null) {
      config.autoDismiss = true;
      postDialog(config);
      if (waitForResult) {
        waitForDismiss();
      }
    }
    return this.result;
  }

  /**
   * Static, so one flag covers every manager; handleMessage sets it on the main thread and
   * notifyDismissed clears it, possibly from another thread.
   */
  public static boolean dialogShowing = false;
  /**
   * Created when the class first loads, so Global.getApp() must already return the application at
   * that point.
   */
  public static Handler handler =
      new Handler(Global.getApp().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
          if (msg.obj != null && msg.obj instanceof DialogMessage) {
            DialogMessage dialog = (DialogMessage) msg.obj;
            if (dialog.owner != null && dialog.dialogInfo != null) {
              // Set before handleDialog runs, so when handleDialog bails out with no activity or
              // throws, its notifyDismissed call clears the flag again.
              dialogShowing = true;
              dialog.owner.handleDialog(dialog.dialogInfo);
            }
          }
        }
      };

  /**
   * The 50 ms delay runs the show step on the main looper a little after the caller has gone on to
   * waitForDismiss.
   */
  public void postDialog(DialogConfig dialog) {
    DialogMessage dialogMessage = new DialogMessage();
    dialogMessage.owner = this;
    dialogMessage.dialogInfo = dialog;
    Message msg = new Message();
    msg.obj = dialogMessage;
    handler.sendMessageDelayed(msg, 50);
  }

  /**
   * Runs on the main thread. With no current activity there is nothing to show on, so it records a
   * refusal, ends any deferral and wakes the caller at once instead of letting it wait out the
   * timeout.
   */
  public void handleDialog(DialogConfig dialog) {
    try {
      if (Global.getAllCurActivity() == null) {
        userConfirmed = false;
        setDeferred(false);
        notifyDismissed();
        return;
      }
      // TwoButtonConfig is tested first, so a config that is both kinds is shown as two-button.
      if (dialog instanceof TwoButtonConfig) {
        DialogHelper.show((TwoButtonConfig) dialog);
      } else if (dialog instanceof OneButtonConfig) {
        DialogHelper.createOneButtonDialog((OneButtonConfig) dialog);
      }
      // A show is reported as actionCode "-1" with action type 100, with the icon id standing in
      // as the dialog type.
      final int dialogType = dialog.iconResId;
      final int pageId = Global.getCurActivityPageId();
      reportClick(dialogType, pageId, "-1", 100);
    } catch (Exception t) {
      userConfirmed = false;
      setDeferred(false);
      notifyDismissed();
    }
  }

  /**
   * Warns that the app is already installed. Positive confirms and keeps the file; negative and
   * cancel refuse and delete the downloaded file in the background.
   */
  public ThreeButtonInstallDialog createHasInstalledDialog() {
    ThreeButtonInstallDialog config =
        new ThreeButtonInstallDialog() {

          @Override
          public void onNegativeClick() {
            userConfirmed = false;
            notifyDismissed();
            // Inside this subclass apkInfo resolves to the config's own field, which was copied
            // from the manager when built, not to the manager's current task.
            deleteDownloadedFile(apkInfo.extra);
          }

          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            notifyDismissed();
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
            deleteDownloadedFile(apkInfo.extra);
          }
        };

    if (apkInfo != null) {
      config.apkInfo = apkInfo;
      // Looks up the already-installed package by the task's path and compares the task's status
      // value with its versionCode. For example, status 120 against versionCode 120 picks the
      // equal-version text, and status 110 against 120 picks the higher-installed text. A larger
      // status, or no local entry, leaves the message unset.
      LocalApkInfo localInfo = ApkResourceManager.getInstance().getApkInfo(apkInfo.path);
      if (localInfo != null) {
        if (apkInfo.status == localInfo.versionCode) {
          config.message =
              getString(R.string.dialog_content_check_apk__equal_version_installed);
        } else if (apkInfo.status < localInfo.versionCode) {
          config.message =
              getString(R.string.dialog_content_check_apk__higher_version_installed);
        }
      }
      if (!TextUtils.isEmpty(apkInfo.title)) {
        config.title = apkInfo.title;
      } else {
        config.title = getString(R.string.dialog_title_check_apk_installed);
      }
    }
    config.negativeText =
        getString(R.string.dialog_left_btn_txt_check_apk__has_installed);
    config.positiveText =
        getString(R.string.dialog_right_btn_txt_check_apk__has_installed);
    config.autoDismiss = true;
    return config;
  }

  /**
   * Builds the download-space notice. Reporting fields default to module 6000, type 0 and id 0
   * unless the download carries common info, and the exposure is reported here, when the config is
   * built, before the dialog is posted.
   */
  public DialogConfig createDownloadSpaceDialog(DownloadInfo downloadInfo) {
    int moduleId = 6000;
    int objType = 0;
    int objId = 0;
    if (downloadInfo != null && downloadInfo.commonInfo != null) {
      objType = downloadInfo.commonInfo.pageType;
      objId = downloadInfo.commonInfo.pageId;
      moduleId = downloadInfo.commonInfo.moduleId;
    }
    final STCommonInfoGC downParam =
        StInfoFactory.newExposure(
            moduleId,
            objType,
            objId,
            882,
            0,
            0,
            0,
            null,
            "",
            "");
    OneButtonConfig config =
        new OneButtonConfig() {

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
          }

          @Override
          public void onPositiveClick() {
            // Both ways out leave userConfirmed false, so showDialog returns false for this type
            // whichever way it closes.
            userConfirmed = false;
            notifyDismissed();
            // The close button adds a click report on the same exposure object; cancel reports
            // nothing.
            StatReporter.reportWithExtra(downParam, 882, 1, 200);
          }
        };
    config.iconResId = 2030012;
    config.title =
        getString(R.string.mobile_rubbish_no_space_tip_title);
    config.message =
        getString(R.string.mobile_rubbish_no_space_tip_do_nothing);
    config.buttonText =
        getString(R.string.mobile_rubbish_no_space_tip_close);
    config.autoDismiss = true;

    StatReporter.reportWithType(downParam, 882);
    return config;
  }

  /**
   * The three ways out map to the Result values, and only the right button sets userConfirmed.
   * Each click is reported with the current page id, or 6000 when no activity is current.
   */
  public DialogConfig createExternalSpaceDialog(
      final ManagerTypes.ManagerType managerType, Pair<Boolean, String> result) {
    TwoButtonConfig config =
        new TwoButtonConfig() {
          @Override
          public void onNegativeClick() {
            userConfirmed = false;
            InstallDialogManager.this.result = Result.RESULT_LEFT_BUTTON;
            notifyDismissed();
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "00_002",
                    1232);
          }

          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            InstallDialogManager.this.result = Result.RESULT_RIGHT_BUTTON;
            notifyDismissed();
            // iconResId here is the config's own field, read when clicked.
            AppInstallManager.notifyInstallState(iconResId, true, managerType);
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "00_001",
                    200);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            InstallDialogManager.this.result = Result.RESULT_CANCEL;
            notifyDismissed();
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "00_003",
                    200);
          }
        };
    long leftSpaceOnExternal = 0;
    // result.second must contain "leftSpace:", and the text after the first marker (up to any
    // second marker) is parsed. For example, "x leftSpace:1048576" gives "1048576", which is
    // 1048576 bytes before formatting. A missing marker makes index [1] throw.
    if (result != null) {
      String leftSpace = result.second;
      leftSpaceOnExternal = StringUtils.parseLongSafe(leftSpace.split("leftSpace:")[1]);
    }
    LogUtils.logWithCaller(
        "InstallUninstallDialogManager",
        "getInstallSpaceNotEnoughDialogInfo leftSpace = "
            + leftSpaceOnExternal
            + ",checkResult = "
            + result);

    config.title = getString(R.string.dialog_title_check_space_no_enough);
    String str =
        Global.getApp()
            .getApplicationContext()
            .getResources()
            .getString(
                R.string.dialog_content_check_external_space_no_enough_clean,
                FileSizeFormatter.formatSize(leftSpaceOnExternal));

    SpannableString spannableString = new SpannableString(str);
    // Colors red the text between the first "理" and the last "的". If "理" sits at index 4 and the
    // last "的" at index 10, indexes 5 through 9 are red, which is meant to hold the formatted
    // size. If "理" is absent the span starts at 0, and the text must contain a "的" after it or
    // setSpan throws.
    spannableString.setSpan(
        new ForegroundColorSpan(0xffff0000),
        str.indexOf("理") + 1,
        str.lastIndexOf("的"),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    config.spannableMessage = spannableString;

    config.negativeText = getString(R.string.dialog_left_btn_txt_check_space_no_enough);
    config.positiveText =
        getString(R.string.dialog_right_btn_txt_check_external_space_no_enough_clean);
    config.autoDismiss = true;
    return config;
  }

  /**
   * Single-button internal-space notice. Both the button and cancel store RESULT_CANCEL, so
   * showInstallDialog returns RESULT_CANCEL however it closes; the button differs only by
   * notifying AppInstallManager and reporting "00_001".
   */
  public DialogConfig createInternalSpaceDialog(
      final ManagerTypes.ManagerType managerType, Pair<Boolean, String> result) {
    OneButtonConfig config =
        new OneButtonConfig() {

          @Override
          public void onPositiveClick() {
            InstallDialogManager.this.result = Result.RESULT_CANCEL;
            notifyDismissed();
            AppInstallManager.notifyInstallState(iconResId, true, managerType);
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "00_001",
                    200);
          }

          @Override
          public void onCancel() {
            InstallDialogManager.this.result = Result.RESULT_CANCEL;
            notifyDismissed();
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "00_003",
                    200);
          }
        };
    // Unlike the external variant there is no null check, and the same "leftSpace:" parsing rule
    // applies.
    String leftSpace = result.second;
    long leftSpaceOnInternal = StringUtils.parseLongSafe(leftSpace.split("leftSpace:")[1]);
    LogUtils.logWithCaller(
        "InstallUninstallDialogManager",
        "getInstallSpaceNotEnoughDialogInfo leftSpace = "
            + leftSpaceOnInternal
            + ",checkResult = "
            + result);

    config.title = getString(R.string.dialog_title_check_space_no_enough);
    String str =
        Global.getApp()
            .getApplicationContext()
            .getResources()
            .getString(
                R.string.dialog_content_check_space_no_enough_app_rubbish_clean,
                FileSizeFormatter.formatSize(leftSpaceOnInternal));

    SpannableString spannableString = new SpannableString(str);
    // Same red span rule as the external dialog: from just after the first "理" up to the last "的".
    spannableString.setSpan(
        new ForegroundColorSpan(0xffff0000),
        str.indexOf("理") + 1,
        str.lastIndexOf("的"),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    config.spannableMessage = spannableString;

    config.buttonText = getString(R.string.mobile_rubbish_no_space_tip_close);
    config.autoDismiss = true;
    return config;
  }

  /**
   * Broken-package dialog. Negative deletes the download on the calling thread; positive confirms
   * and, through cancelDownload, hands the path to restartDownloadPatchFail on TaskExecutor.
   */
  public ThreeButtonInstallDialog createBrokenDialog() {
    ThreeButtonInstallDialog config =
        new ThreeButtonInstallDialog() {

          @Override
          public void onNegativeClick() {
            userConfirmed = false;
            notifyDismissed();
            DownloadProxy.getInstance().deleteAppDownload(apkInfo.extra, true);
          }

          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            notifyDismissed();
            cancelDownload(apkInfo.extra);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
          }
        };

    config.apkInfo = apkInfo;
    config.title = getString(R.string.dialog_title_check_apk_broken);
    config.message = getString(R.string.dialog_content_check_apk_broken);
    config.negativeText =
        getString(R.string.dialog_left_btn_txt_check_apk_broken);
    config.positiveText =
        getString(R.string.dialog_right_btn_txt_check_apk_broken);
    config.autoDismiss = true;

    return config;
  }

  /**
   * Same buttons and actions as the broken-package dialog; only the message differs.
   */
  public ThreeButtonInstallDialog createCertificateFailDialog() {
    ThreeButtonInstallDialog config =
        new ThreeButtonInstallDialog() {
          @Override
          public void onNegativeClick() {
            userConfirmed = false;
            notifyDismissed();
            DownloadProxy.getInstance().deleteAppDownload(apkInfo.extra, true);
          }

          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            notifyDismissed();
            cancelDownload(apkInfo.extra);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
          }
        };
    config.apkInfo = apkInfo;
    config.title = getString(R.string.dialog_title_check_apk_broken);
    config.message = getString(R.string.dialog_content_access_certificate_fail);
    config.negativeText =
        getString(R.string.dialog_left_btn_txt_check_apk_broken);
    config.positiveText =
        getString(R.string.dialog_right_btn_txt_check_apk_broken);
    config.autoDismiss = true;
    return config;
  }

  /**
   * Single-button dialog for a changed install uid. The button and cancel both refuse and delete
   * the downloaded file, so showDialog returns false for this type.
   */
  public TwoButtonInstallDialog createInstallUidDialog() {
    TwoButtonInstallDialog config =
        new TwoButtonInstallDialog() {
          @Override
          public void onPositiveClick() {
            userConfirmed = false;
            notifyDismissed();
            deleteDownloadedFile(apkInfo.extra);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
            deleteDownloadedFile(apkInfo.extra);
          }
        };
    config.apkInfo = apkInfo;
    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.title)) {
      config.title = apkInfo.title;
    } else {
      config.title = getString(R.string.dialog_title_check_rom_unsupport);
    }
    config.message = getString(R.string.dialog_content_check_install_uid_changed);
    config.buttonText =
        getString(R.string.dialog_one_btn_txt_check_rom_unsupport);
    config.autoDismiss = true;

    return config;
  }

  /**
   * Same single-button flow as the install-uid dialog, with ROM-unsupported text; closing it
   * either way deletes the file and returns false.
   */
  public TwoButtonInstallDialog createRomUnsupportDialog() {
    TwoButtonInstallDialog config =
        new TwoButtonInstallDialog() {
          @Override
          public void onPositiveClick() {
            userConfirmed = false;
            notifyDismissed();
            deleteDownloadedFile(apkInfo.extra);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
            deleteDownloadedFile(apkInfo.extra);
          }
        };
    config.apkInfo = apkInfo;
    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.title)) {
      config.title = apkInfo.title;
    } else {
      config.title = getString(R.string.dialog_title_check_rom_unsupport);
    }
    config.message = getString(R.string.dialog_content_check_rom_unsupport);
    config.buttonText =
        getString(R.string.dialog_one_btn_txt_check_rom_unsupport);
    config.autoDismiss = true;

    return config;
  }

  /**
   * Each callback reports before updating state. Negative is "04_001" with type 1232, positive is
   * "03_001" and cancel is "05_001", both with type 200, and the icon id 203003 set by showDialog
   * is passed as the dialog type.
   */
  public ThreeButtonInstallDialog createSignatureDiffDialog() {
    ThreeButtonInstallDialog dialog =
        new ThreeButtonInstallDialog() {
          @Override
          public void onNegativeClick() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "04_001",
                    1232);
            userConfirmed = false;
            notifyDismissed();
          }

          @Override
          public void onPositiveClick() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "03_001",
                    200);
            userConfirmed = true;
            notifyDismissed();
          }

          @Override
          public void onCancel() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "05_001",
                    200);
            userConfirmed = false;
            notifyDismissed();
          }
        };
    dialog.apkInfo = apkInfo;
    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.title)) {
      dialog.title = apkInfo.title;
    } else {
      dialog.title = getString(R.string.dialog_title_check_signature_diff);
    }
    dialog.message = getString(R.string.dialog_content_check_signature_diff);
    dialog.negativeText =
        getString(R.string.dialog_left_btn_txt_check_signature_diff);
    dialog.positiveText =
        getString(R.string.dialog_right_btn_txt_check_signature_diff);
    dialog.autoDismiss = true;
    return dialog;
  }

  /**
   * Same buttons, report codes and title fallback as the signature dialog, with the target-SDK
   * downgrade message. showDialog sets no icon id for it, so its reports carry the config's
   * default iconResId.
   */
  public ThreeButtonInstallDialog createModelDowngradeDialog() {
    ThreeButtonInstallDialog dialog =
        new ThreeButtonInstallDialog() {
          @Override
          public void onNegativeClick() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "04_001",
                    1232);
            userConfirmed = false;
            notifyDismissed();
          }

          @Override
          public void onPositiveClick() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "03_001",
                    200);
            userConfirmed = true;
            notifyDismissed();
          }

          @Override
          public void onCancel() {
            reportClick(iconResId,
                    Global.getAllCurActivity() != null
                            ? Global.getCurActivityPageId()
                            : 6000,
                    "05_001",
                    200);
            userConfirmed = false;
            notifyDismissed();
          }
        };
    dialog.apkInfo = apkInfo;
    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.title)) {
      dialog.title = apkInfo.title;
    } else {
      dialog.title = getString(R.string.dialog_title_check_signature_diff);
    }
    dialog.message = getString(R.string.dialog_content_check_targetsdk_downgrade);
    dialog.negativeText =
        getString(R.string.dialog_left_btn_txt_check_signature_diff);
    dialog.positiveText =
        getString(R.string.dialog_right_btn_txt_check_signature_diff);
    dialog.autoDismiss = true;
    return dialog;
  }

  /**
   * Manifest-check dialog with the same actions as the broken-package dialog: negative deletes the
   * download directly, positive confirms and restarts via cancelDownload.
   */
  public ThreeButtonInstallDialog createManifestDialog() {
    ThreeButtonInstallDialog config =
        new ThreeButtonInstallDialog() {
          @Override
          public void onNegativeClick() {
            userConfirmed = false;
            notifyDismissed();
            DownloadProxy.getInstance().deleteAppDownload(apkInfo.extra, true);
          }

          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            notifyDismissed();
            cancelDownload(apkInfo.extra);
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
          }
        };
    config.apkInfo = apkInfo;
    if (apkInfo != null && !TextUtils.isEmpty(apkInfo.title)) {
      config.title = apkInfo.title;
    } else {
      config.title = getString(R.string.dialog_title_check_manifest);
    }
    config.message = getString(R.string.dialog_content_check_manifest);
    config.negativeText = getString(R.string.dialog_left_btn_txt_check_manifest);
    config.positiveText = getString(R.string.dialog_right_btn_txt_check_manifest);
    config.autoDismiss = true;

    return config;
  }

  /**
   * The single button confirms and opens the system security settings so the user can allow
   * unknown sources. A failure to start that screen is only logged, and the confirmation already
   * recorded stands.
   */
  public TwoButtonInstallDialog createUnknownSourceDialog() {
    TwoButtonInstallDialog config =
        new TwoButtonInstallDialog() {
          @Override
          public void onPositiveClick() {
            userConfirmed = true;
            notifyDismissed();
            try {
              Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
              // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called
              // on the application context rather than an activity.
              intent.setFlags(268435456);
              Global.getApp().getApplicationContext().startActivity(intent);
            } catch (Exception e) {
              LogUtils.logWarningWithThrowable(
                  "InstallUninstallDialogManager", "getUnknownSourceDialogInfo onRightBtnClick", e);
            }
          }

          @Override
          public void onCancel() {
            userConfirmed = false;
            notifyDismissed();
          }
        };
    config.apkInfo = apkInfo;
    config.title = getString(R.string.dialog_title_check_unknown_source);
    config.message = getString(R.string.dialog_content_check_unknown_source);
    config.buttonText =
        getString(R.string.dialog_right_btn_txt_check_unknown_source);
    config.autoDismiss = true;

    return config;
  }

  /**
   * Runs on TaskExecutor, off the main thread that delivers the click. The guard reads the
   * manager's apkInfo when the task runs, while filePath was captured when it was queued.
   */
  public void deleteDownloadedFile(final String filePath) {
    TaskExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                if (apkInfo != null) {
                  DownloadProxy.getInstance().deleteAppDownload(filePath, true);
                }
              }
            });
  }

  /**
   * Same background pattern as deleteDownloadedFile, but it asks DownloadMiddleResolver to restart
   * the download instead of deleting it.
   */
  public void cancelDownload(final String filePath) {
    TaskExecutor.getInstance()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                if (apkInfo != null) {
                  DownloadMiddleResolver.getInstance().restartDownloadPatchFail(filePath);
                }
              }
            });
  }

  /**
   * Resolves strings through the application's base context, so it works when no activity is
   * current.
   */
  public String getString(int id) {
    return Global.getApp().getBaseContext().getString(id);
  }

  /**
   * 上报弹窗行为，默认不做处理
   *
   * @param dialogType 按键所属弹窗的类型
   * @param pageId 弹窗所属页面
   * @param actionCode 点击的按键ID
   * @param actionType 点击行为类型
   */
  public void reportClick(int dialogType, int pageId, String actionCode, int actionType) {}

  /**
   * Two-action config (negative and positive plus cancel) that also carries its own copy of the
   * task. Callbacks in its anonymous subclasses see this field instead of the manager's field of
   * the same name.
   */
  public abstract class ThreeButtonInstallDialog extends TwoButtonConfig {
    protected TaskInfo apkInfo;
  }

  /**
   * Single-button config that carries its own copy of the task; its callbacks likewise resolve
   * apkInfo to this field.
   */
  public abstract class TwoButtonInstallDialog extends OneButtonConfig {
    protected TaskInfo apkInfo;
  }
}
