/*
 * Keeps download tasks in four lists (all, active, completed and waiting) and limits how many run
 * at once. On creation it reads stored tasks on a background thread. onLoaded then fills the
 * lists, resumes unfinished tasks when auto-resume is on and marks the service loaded. addDownload
 * posts each new task to the handler, where it is prepended to the all and active lists and either
 * started or queued. When a task stops, onStopped moves it to completed, starts the oldest waiting
 * task, tells the change listener and shows a completion notification.
 */
package player.video.videodownloader.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

import player.video.videodownloader.App;
import player.video.videodownloader.NetworkConnectivityChangeBroadcast;
import player.video.videodownloader.database.VideoDbHelper;
import player.video.videodownloader.database.VideoEntryDao;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.thread.NewDownloadListener;
import player.video.videodownloader.util.NotificationHelper;
import player.video.videodownloader.util.SettingsPrefs;

public class DownloaderService extends Service implements NewDownloadListener, LoadListener, DownloadStateListener {

    /**
     * Created in onCreate, so it posts to that thread's looper; task starts, additions and
     * notification updates go through it.
     */
    private Handler handler;
    private ChangeListener listener;
    private boolean loaded;
    private ArrayList<DownloadTask> completedItems;
    private ArrayList<DownloadTask> allItems;
    /**
     * Unfinished tasks, whether running, paused or queued; addItem puts new ones at index 0, and a
     * queued task is also in waitingItems.
     */
    private ArrayList<DownloadTask> activeItems;
    /**
     * Queue of tasks with no free slot: queueOrStart inserts at index 0 and startNextWaiting takes
     * from the end, so the oldest waiting task starts first.
     */
    private ArrayList<DownloadTask> waitingItems;
    private LocalBinder binder;
    private NetworkConnectivityChangeBroadcast networkReceiver;

    public ArrayList<DownloadTask> getAllItems(){
        return this.allItems;
    }

    public boolean isLoaded(){
        return this.loaded;
    }

    /**
     * Searches only activeItems, and ids below zero return null without searching; an error on one
     * entry is skipped and the loop goes on.
     */
    private DownloadTask findItemById(long id){
        if (id > -1){
            for (int i = 0 ; i < activeItems.size() ; i++){
                try {
                    DownloadTask item = activeItems.get(i);
                    if (item.getId() == id){
                        return item;
                    }
                }catch (Exception ignored){
                }
            }
        }
        return null;
    }

    /**
     * Runs only when auto-resume is on. Tasks with a pending pause request are left alone, and the
     * service becomes a task's listener only when its start call returns true. A failure on one
     * task does not stop the others.
     */
    private void resumeItems(ArrayList<DownloadTask> activeItems) {
        if (SettingsPrefs.isAutoResume() && activeItems != null && !activeItems.isEmpty()) {
            for (int i = 0 ; i < activeItems.size() ; i++){
                try {
                    DownloadTask downloadItem = activeItems.get(i);
                    if (!downloadItem.isPauseRequested()){
                        if (downloadItem.start()){
                            downloadItem.setListener(this);
                        }
                    }
                }catch (Exception ignored){
                }
            }
        }
    }

    /**
     * Refreshes the task's progress notification on the handler thread when notifications are
     * enabled, using the task id narrowed to int as the notification id. With remaining time "2
     * min" and progress "40%", the text reads "2 min.    Downloaded - 40%" and the subtext "2 min
     * 40%".
     */
    @Override
    public void onDownloaded(final DownloadTask task) {
        if (SettingsPrefs.isShowNotification()){
            try {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String progress = task.getPercentText();
                        String remainTime = task.getRemainingTime();
                        String text = remainTime + ".    Downloaded - " + progress;
                        String subText = remainTime + " " + progress;
                        String name = task.getName();
                        int id = (int) task.getId();
                        int percent = task.getPercent();
                        NotificationCompat.Builder notification = task.getNotification();
                        NotificationHelper.updateProgressNotification(name, text, subText, percent, id, notification);
                    }
                });

            }catch (Exception ignored){
            }
        }
    }


    /**
     * Returns true at once unless activeItems holds more tasks than the configured maximum.
     * Otherwise it counts tasks neither paused nor finished and returns false as soon as that
     * count exceeds the maximum. With a maximum of 2 and four active tasks, three of them running,
     * the third running one gives false; with two running the result is true. Any error counts as
     * a free slot.
     */
    private boolean hasFreeSlot(){
        try {
            int active = 0;
            if (activeItems != null && activeItems.size() > SettingsPrefs.getMaxSimultaneousDownloads()){
                for (int i = 0 ; i < activeItems.size() ; i++){
                    DownloadTask item = activeItems.get(i);
                    if (!item.isPaused() && !item.isFinished()){
                        active++;
                        if (active > SettingsPrefs.getMaxSimultaneousDownloads())
                        return false;
                    }
                }
            }
        }catch (Exception ignored){
        }
        return true;
    }

    private void initLists(){
        if (allItems == null){
            allItems = new ArrayList<>();
        }
        if (completedItems == null){
            completedItems = new ArrayList<>();
        }
        if (activeItems == null){
            activeItems = new ArrayList<>();
        }
        if (waitingItems == null){
            waitingItems = new ArrayList<>();
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Deleted tasks are ignored here. Any other task leaves the active list and is added to
     * completed once. It no longer counts toward the slot limit, so the next waiting task can
     * start before listeners and notifications are updated.
     */
    @Override
    public void onStopped(final DownloadTask task){
        if (!task.isDeleted()){
            if (activeItems != null){
                synchronized (activeItems){
                    activeItems.remove(task);
                }
            }
            if (completedItems != null && !completedItems.contains(task)){
                synchronized (completedItems){
                    completedItems.add(task);
                }
            }
            startNextWaiting();
            notifyChanged();
            onItemFinished(task);
        }

    }



    private void notifyChanged(){
        try {
            if (listener != null) listener.onChanged();
        }catch (Exception ignored){
        }
    }

    /**
     * The listener is set before start, so callbacks made from start onward reach this service.
     */
    private void startItem(final DownloadTask item){
        item.setListener(this);
        item.start();
    }

    private void registerNetworkReceiver(){
        NetworkConnectivityChangeBroadcast broadcast = new NetworkConnectivityChangeBroadcast();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcast , filter);
        networkReceiver = broadcast;
    }

    /**
     * With no free slot, the task is marked "Waiting..." and put at the head of waitingItems,
     * while it also stays in activeItems.
     */
    private void queueOrStart(final DownloadTask task){
        if (!hasFreeSlot()){
            task.setStatus("Waiting...");
            waitingItems.add( 0, task);
        }else {
            startItem(task);
        }
    }

    /**
     * Takes the oldest waiting task from the end of the queue while holding the list's lock, then
     * starts it through the handler rather than on the calling thread. Does nothing when no slot
     * is free or the queue is empty.
     */
    private void startNextWaiting(){
        if (hasFreeSlot()){
            DownloadTask next = null;
            if (waitingItems != null){
                synchronized (waitingItems){
                    int size = waitingItems.size();
                    if (size > 0){
                       next = waitingItems.get(size -1);
                       waitingItems.remove(size -1);
                    }
                }
                if (next != null){
                    final DownloadTask finalNext = next;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startItem(finalNext);
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears the progress notification at once and posts the completion notification to the
     * handler; skipped for null tasks or when notifications are off.
     */
    private void onItemFinished(DownloadTask task){
        if (task != null && SettingsPrefs.isShowNotification()){
            try {
                task.clearNotification();
                final DownloadTask fTask = task;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.showDownloadCompleteNotification(fTask);
                    }
                });
            }catch (Exception e){
            }
        }
    }


    private void unregisterNetworkReceiver(){
        if (networkReceiver != null){
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public void addItem(DownloadTask item){
        activeItems.add(0, item);
        allItems.add(0 , item);
        try {
            if (listener != null) listener.onChanged();
        }catch (Exception ignored){
        }
        queueOrStart(item);
    }

    @Override
    public void addDownload(final DownloadTask downloadItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloaderService.this.addItem(downloadItem);
            }
        });
    }

    /**
     * allItems always loses the task; a finished task also leaves completedItems, an unfinished
     * one leaves activeItems and waitingItems. A waiting task may then start, since the removed
     * one may have held a slot.
     */
    public void removeItem(DownloadTask item){
        if (allItems != null){
            allItems.remove(item);
        }
        if (activeItems != null && !item.isFinished()){
            activeItems.remove(item);
        }
        if (completedItems != null && item.isFinished()){
            completedItems.remove(item);
        }
        if (waitingItems != null && !item.isFinished()){
            waitingItems.remove(item);
        }
        startNextWaiting();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The binder and handler exist before loading starts, since onLoaded and posted work use them;
     * the AsyncTask delivers its result to onLoaded on the main thread.
     */
    @Override
    public void onCreate() {
        App.init(getApplicationContext());
     this.binder = new LocalBinder();
     this.handler = new Handler();
     binder.setService(this);
        initLists();
     this.loaded = false;
     new LoadTask(this).execute();
        super.onCreate();
        registerNetworkReceiver();
    }

    /**
     * Clearing the binder's reference makes getService return null for clients still holding the
     * binder.
     */
    @Override
    public void onDestroy() {
        unregisterNetworkReceiver();
        super.onDestroy();
        binder.setService(null);

    }

    /**
     * When the network-available extra is false or missing and the action extra equals 1112, the
     * task with the given id is paused. If that id is not among the active tasks, only its
     * notification is cancelled. START_NOT_STICKY means the system does not recreate the service
     * after killing it unless new intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean networkAvailable = intent.getBooleanExtra("DownloaderService.NETWORK_AVAIABLE" , false);
        if (!networkAvailable){
            int action = intent.getIntExtra("ACTION_NOTIFICATION_BTN" , 0);
            if (action == 1112){
                long downloadItemId = intent.getLongExtra("download_item_id" , -1);
                DownloadTask item = findItemById(downloadItemId);
                if (item != null){
                    item.pause();
                }else {
                    if (downloadItemId > -1){
                        NotificationHelper.cancelNotification((int) downloadItemId);
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Appends to the existing lists, which may already hold tasks added while loading ran, and
     * resumes only the loaded active tasks. loaded becomes true and the listener is told even when
     * result is null.
     */
    @Override
    public void onLoaded(LoadResult result) {
        if (result != null){
            initLists();
            if (result.allItems != null){
                allItems.addAll(result.allItems);
            }
            if (result.activeItems != null){
                activeItems.addAll(result.activeItems);
                resumeItems(result.activeItems);
            }
            if (result.completedItems != null){
                completedItems.addAll(result.completedItems);
            }
        }

        loaded = true;
        if (listener != null){
            listener.onChanged();
        }

    }

    /**
     * Reads every stored task on a background thread and splits them by isFinished; an error, or a
     * null from loadAll, yields a null result. onPostExecute passes the result to the listener on
     * the main thread.
     */
    private static class LoadTask extends AsyncTask<Void , Void , LoadResult> {

        private LoadListener listener;

        public LoadTask(LoadListener listener) {
            this.listener = listener;
        }

        @Override
        public LoadResult doInBackground(Void... voids) {
            ArrayList<DownloadTask> completedItems = new ArrayList<>();
            ArrayList<DownloadTask> activeItems = new ArrayList<>();

            try {
                SQLiteDatabase db = VideoDbHelper.getInstance().getReadableDatabase();
                ArrayList<DownloadTask> allItems = VideoEntryDao.loadAll(db);
                if (allItems != null){
                    for (int i = 0 ; i < allItems.size() ; i++){
                        DownloadTask item = allItems.get(i);
                        if (item.isFinished()){
                            completedItems.add(item);
                        }else {
                            activeItems.add(item);
                        }
                    }
                    return new LoadResult(allItems , activeItems , completedItems);
                }
            }catch (Exception ignored){
            }
            return null;
        }

        @Override
        public void onPostExecute(LoadResult loadResult) {
            listener.onLoaded(loadResult);
        }
    }

}
