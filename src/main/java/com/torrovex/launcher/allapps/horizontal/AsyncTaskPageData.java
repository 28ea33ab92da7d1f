package com.torrovex.launcher.allapps.horizontal;

/**
 * What an AppsCustomizeAsyncTask runs for one page, off and then on the main thread.
 */
class AsyncTaskPageData {
    AppsCustomizePagedView.AsyncTaskCallback doInBackgroundCallback;
    AppsCustomizePagedView.AsyncTaskCallback postExecuteCallback;
}
