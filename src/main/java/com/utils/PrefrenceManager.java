/*
 * Serves as the application object and as a static key-value store for game settings, player stats
 * and purchase flags. onCreate opens one private SharedPreferences file into a static field, and
 * every static accessor reads or writes that field, so none may run before the application's
 * onCreate. Setters use apply, which updates the in-memory values at once and writes to disk in
 * the background. Getters return a fixed default for keys never written. onCreate also registers
 * lifecycle callbacks that cancel this app's notifications when a Dashboard activity is destroyed.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jaldavex.buraco.Dashboard;
import com.jaldavex.buraco.R;

public class PrefrenceManager extends android.support.multidex.MultiDexApplication {

      /**
       * Set in onCreate to the application context, so it outlives any activity; null before then.
       */
      public static Context appContext;
      /**
       * Shared by all accessors; null until onCreate assigns it.
       */
      static SharedPreferences prefs;
      /**
       * The platform creates the application through this public no-argument constructor.
       */
      public PrefrenceManager() {
      }

      public static void placeholder() {
      }

      public static void setAvatarIndex(int avatarIndex) {
            // Each setter opens its own editor and applies one key, so two calls are two separate
            // commits.
            prefs.edit().putInt("AVATAR_INDEX", avatarIndex).apply();
      }

      public static int getAvatarIndex() {
            // Index 0 when none has been chosen.
            return prefs.getInt("AVATAR_INDEX",0);
      }

      public static void setUserPicture(String picture) {
            prefs.edit().putString("USER_PICTURE", picture).apply();
      }

      public static String getUserPicture() {
            // Empty string when no picture has been saved.
            return prefs.getString("USER_PICTURE", "");
      }

      public static String getUserDeviceId() {
            // Returns an empty string when no device id has been saved.
            return prefs.getString("device_id", "");
      }

      public static void setDeviceId(String device) {
            prefs.edit().putString("device_id", device).apply();
      }

      public static void setGameSound(boolean isOn) {
            prefs.edit().putBoolean("GAME_SOUND", isOn).apply();
      }

      public static boolean isGameNotification() {
            // Notifications are on unless turned off; NotifyUser reads this before posting its
            // daily notice.
            return prefs.getBoolean("GAME_NOTIFICATION",true);
      }

      public static void setGameNotification(boolean isOn) {
            prefs.edit().putBoolean("GAME_NOTIFICATION", isOn).apply();
      }

      public static void setGameVibrate(boolean isOn) {
            prefs.edit().putBoolean("GAME_VIBRATE", isOn).apply();
      }

      public static boolean isGameSound() {
            return prefs.getBoolean("GAME_SOUND", true);
      }

      public static boolean isGameVibrate() {
            return prefs.getBoolean("GAME_VIBRATE", true);
      }

      public static void setChips(long chips) {
            // Overwrites the balance with the given value rather than adding to it.
            prefs.edit().putLong("CHIPS", chips).apply();
      }

      public static long getChips() {
            // A player with no stored balance starts with 10000 chips.
            return prefs.getLong("CHIPS", 10000);
      }

      public static boolean isFirstLaunch() {
            // True until setFirstLaunch(false) is stored.
            return prefs.getBoolean("IsFirstLaunch",true);
      }

      public static void setFirstLaunch(boolean isOn) {
            prefs.edit().putBoolean("IsFirstLaunch", isOn).apply();
      }

      public static void setUserName(String name) {
            prefs.edit().putString("USER_NAME", name).apply();
      }

      public static String getUserName() {
            // Unnamed players show as "Guest".
            return prefs.getString("USER_NAME", "Guest");
      }

      public static int getProfilePic() {
            // Stores a drawable resource id; the default is the me drawable.
            return prefs.getInt("profilepic", R.drawable.me);
      }

      public static void setProfilePic(int pic) {
            prefs.edit().putInt("profilepic", pic).apply();
      }

      public static void setUserLostGame(long val) {
            // The win, loss, biggest-hand and total-played counters each store the value given, so
            // callers compute the new totals themselves.
            prefs.edit().putLong("UserLostGame", val).apply();
      }

      public static long getUserLostGame() {
            return prefs.getLong("UserLostGame", 0);
      }

      public static void setUserWonGame(long val) {
            prefs.edit().putLong("UserWonGame", val).apply();

      }

      public static long getUserWonGame() {
            return prefs.getLong("UserWonGame", 0);
      }

      public static void setUserBiggestHandWonGame(long val) {
            prefs.edit().putLong("UserBiggestHandWonGame", val).apply();
      }

      public static long getUserBiggestHandWonGame() {
            return prefs.getLong("UserBiggestHandWonGame", 0);
      }

      public static void setUserTotalPlayedGame(long val) {
            prefs.edit().putLong("UserTotalPlayedGame", val).apply();
      }

      public static long getUserTotalPlayedGame() {
            return prefs.getLong("UserTotalPlayedGame", 0);
      }

      public static boolean isRate() {
            // False until setRate(true) is stored.
            return prefs.getBoolean("RATE",false);
      }

      public static void setRate(boolean isRated) {
            prefs.edit().putBoolean("RATE", isRated).apply();
      }


      public static boolean isFirstTimeLoginOffline() {
            // False until setFirstTimeLoginOffline(true) is stored.
            return prefs.getBoolean("FirsttimeLogin_offline", false);

      }

      public static void setFirstTimeLoginOffline(boolean offline) {

            prefs.edit().putBoolean("FirsttimeLogin_offline", offline).apply();
      }

      public static int getDate() {
            // Holds a day of the month. It reads 0 until set, which no real day equals, so
            // NotifyUser treats a fresh install as a new day.
            return prefs.getInt("DATE", 0);
      }

      public static void setDate(int date) {
            // NotifyUser compares this value with today's Calendar.DATE to decide whether a new
            // day has begun.
            prefs.edit().putInt("DATE", date).apply();
      }

      public static int getInstallDay() {
            // INSTALL_DAY and INSTALL_YEAR are separate keys, each read as 0 until its setter
            // runs.
            return prefs.getInt("INSTALL_DAY", 0);
      }

      public static void setInstallDay(int day) {
            prefs.edit().putInt("INSTALL_DAY", day).apply();
      }

      public static int getInstallYear() {
            return prefs.getInt("INSTALL_YEAR", 0);
      }

      public static void setInstallYear(int year) {
            prefs.edit().putInt("INSTALL_YEAR", year).apply();
      }

      public static int getDbDate() {
            return prefs.getInt("DB_DATE", 0);
      }

      public static void setDbDate(int date) {
            prefs.edit().putInt("DB_DATE", date).apply();
      }

      public static int getDbCount() {
            return prefs.getInt("DB_COUNT", 0);
      }

      public static void setDbCount(int dbCount) {
            prefs.edit().putInt("DB_COUNT", dbCount).apply();
      }

      public static void setCollectDbDate(int collectDbDate) {
            prefs.edit().putInt("COLLECT_DB_DATE", collectDbDate).apply();
      }

      public static int getDbCollectDay() {
            return prefs.getInt("DB_COLLECT_DAY", 0);
      }

      public static void setDbCollectDay(int dbCollectDay) {
            prefs.edit().putInt("DB_COLLECT_DAY", dbCollectDay).apply();
      }

      public static boolean isDbCollected() {
            // The key spelling differs from the method name; keep "SetDBcollected" so stored
            // values stay readable.
            return prefs.getBoolean("SetDBcollected", false);
      }

      public static void setDbCollected(boolean setDbCollected) {
            prefs.edit().putBoolean("SetDBcollected", setDbCollected).apply();
      }

      public static int getPendingChips() {
            // Kept as an int, unlike the long chip balance.
            return prefs.getInt("PendingChips", 0);
      }

      public static void setPendingChips(int pendingChips) {
            prefs.edit().putInt("PendingChips", pendingChips).apply();
      }

      public static void setRestored(boolean restored) {
            prefs.edit().putBoolean("restored", restored).apply();
      }

      public static boolean isRestored() {
            return prefs.getBoolean("restored", false);
      }

      public static boolean isSetRestore() {
            // Reads setRestore, a key distinct from restored, defaulting to false.
            return prefs.getBoolean("setRestore", false);
      }

      public static boolean isRemoveAdPurchased() {
            // removeAdPurchased and removeAdPurchased1 are independent keys; setting one leaves
            // the other false.
            return prefs.getBoolean("removeAdPurchased", false);
      }

      public static void setRemoveAdPurchased(boolean remvoeAdPurchased) {
            prefs.edit().putBoolean("removeAdPurchased", remvoeAdPurchased).apply();
      }

      public static boolean isRemoveAdPurchased1() {
            return prefs.getBoolean("removeAdPurchased1", false);
      }

      public static void setRemoveAdPurchased1(boolean remvoeAdPurchased1) {
            prefs.edit().putBoolean("removeAdPurchased1", remvoeAdPurchased1).apply();
      }

    public static int getSelectBootValueFour() {

        // Reads 0 until a selection has been saved.
        return prefs.getInt("SelectBootValueFour",0);

    }

    public static void setSelectBootValueFour(int SelectBoot) {

        prefs.edit().putInt("SelectBootValueFour", SelectBoot).apply();
    }


    public static int getSelectBootValueTwo() {

        // Separate key from SelectBootValueFour; both default to 0.
        return prefs.getInt("SelectBootValueTwo",0);

    }

    public static void setSelectBootValueTwo(int SelectBoot) {

        prefs.edit().putInt("SelectBootValueTwo", SelectBoot).apply();
    }

    @Override
      @SuppressLint("CommitPrefEdits")
      public void onCreate() {
            super.onCreate();
            android.support.multidex.MultiDex.install(this);
            appContext = getApplicationContext();
            // All keys above are stored in the one file named BuracoPreference.
            prefs = getSharedPreferences("BuracoPreference", MODE_PRIVATE);
            // A failure while registering the callbacks is printed and the application still
            // starts, with prefs already assigned above.
            try {
                  registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                        // Every callback but onActivityDestroyed has an empty body.
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                              try {
                                    // Only a destroyed Dashboard triggers cleanup. cancelAll
                                    // removes every notification this app has posted, including
                                    // NotifyUser's ids 0 and 102.
                                    if (activity instanceof Dashboard){
                                          NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                                          if (mNotificationManager != null) {
                                                mNotificationManager.cancelAll();

                                          }
                                    }
                              } catch (Exception e) {
                                    e.printStackTrace();
                              }
                        }
                  });
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }


}
