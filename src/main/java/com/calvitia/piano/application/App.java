/*
 * Application subclass that publishes itself as a static instance in onCreate. On the first
 * getDaoSession call it opens the greenDAO database named piano-db, and every later call returns
 * that same session. getInstance returns null until onCreate has run.
 */
package com.calvitia.piano.application;

import android.app.Application;

import com.calvitia.piano.db.DaoMaster;
import com.calvitia.piano.db.DaoSession;
import com.calvitia.piano.db.DbHelper;
import com.calvitia.piano.util.L;

import org.greenrobot.greendao.database.Database;

public class App extends Application {

    private static App mInstance;

    private DaoSession mSession;


    public static App getInstance() {
        return mInstance;
    }

    /**
     * synchronized so two threads calling at once cannot each build a separate session.
     */
    public synchronized DaoSession getDaoSession() {
        if (mSession == null) {
            L.d("piano_log", "create dao session");
            Database db = new DbHelper(this, "piano-db").getReadableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            mSession = daoMaster.newSession();
        }

        L.d("piano_log", "get dao session");

        return mSession;
    }

    @Override
    public void onCreate() {
        L.d("piano_log", "create app");
        super.onCreate();
        mInstance = this;
    }

    @Override
    public void onTerminate() {
        L.d("piano_log", "terminate app");
        super.onTerminate();
    }

}
