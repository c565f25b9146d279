/*
 * Builds one shared AndDown instance on the first call, logs that once, and returns the same
 * instance on every later call.
 */
package app.support;

import com.commonsware.cwac.anddown.AndDown;

import app.util2.LogUtils;

public abstract class AndDownSingleton {
    private static AndDown andDown=null;
    private static final Object lock= new Object();
    public static AndDown getAndDown(){
        AndDown result;
        // Holding the lock across both the null check and the creation keeps two threads that call
        // at the same time from building two instances.
        synchronized (lock) {
            if(andDown==null){
                LogUtils.logDebugTagged("Singleton","Anddown created");
                andDown=new AndDown();
            }
            result=andDown;
        }
        return result;
    }
}
