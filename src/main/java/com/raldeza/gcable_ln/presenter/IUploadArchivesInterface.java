/*
 * Pairs the view callbacks for an archive upload's outcome with the presenter call that starts the
 * upload for a response entity.
 */
package com.raldeza.gcable_ln.presenter;

import android.content.Context;

import com.raldeza.gcable_ln.model.entity.AppResponseEntity;

public interface IUploadArchivesInterface {
    interface IUploadArchivesView {
        void uploadSuccess();

        void uploadFailed(String msg);
    }

    interface IUploadArchivesPresenter {
        void uploadArchives(Context context, AppResponseEntity responseEntity);
    }
}
