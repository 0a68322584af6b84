/*
 * Wraps AsyncTask so that subclasses only implement doAction, which runs in the background. An
 * IOException from doAction is kept in the exception field. Back on the UI thread it is routed to
 * onPostFault and the exception listener instead of onPostSuccess and the complete listener.
 * Aborting or cancelling suppresses both paths.
 */
package com.zalvono.dscam.tasks;

import android.os.AsyncTask;

import java.io.IOException;

@Deprecated
abstract public class BasicTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected OnCompleteListener<Result> completeListener;
    protected OnExceptionListener exceptionListener;
    protected Exception exception;

    private boolean isComplete = false;
    private boolean isAborted = false;

    public boolean isComplete() {
        return this.isComplete;
    }

    public boolean isAborted() {
        return this.isAborted;
    }

    public void setOnCompleteListener(OnCompleteListener<Result> listener) {
        completeListener = listener;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        exceptionListener = listener;
    }

    abstract protected Result doAction(Params... paramas) throws IOException;

    protected void onPostSuccess(Result result) {
    }

    protected void onPostFault(Exception exception) {
    }

    /**
     * Sets the aborted flag before cancel(true), which may interrupt the worker thread, so
     * onPostExecute delivers nothing even if it still runs.
     */
    public void abort() {
        isAborted = true;
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Both flags are reset at each start.
        isComplete = false;
        isAborted = false;
    }

    @Override
    protected Result doInBackground(Params... paramses) {
        if (isCancelled()) return null;

        try {
            return doAction(paramses);
        } catch (IOException e) {
            this.exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // isComplete becomes true before the cancel and abort checks, so it is set even when no
        // callback fires.
        this.isComplete = true;

        if (this.isCancelled()) return;
        if (this.isAborted()) return;

        if (exception != null) {
            this.onPostFault(exception);
            if (exceptionListener != null) {
                exceptionListener.onException(exception);
            }
        } else {
            this.onPostSuccess(result);
            if (completeListener != null) {
                completeListener.onComplete(result);
            }
        }
    }

    public interface OnCompleteListener<Result> {
        void onComplete(Result result);
    }

    public interface OnExceptionListener {
        void onException(Exception e);
    }
}
