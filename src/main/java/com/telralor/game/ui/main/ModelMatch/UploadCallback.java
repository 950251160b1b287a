/*
 * Picture upload listener for a registration request: each failed file operation sets the form's
 * uploadFailed flag and shows a toast naming the picture and the operation, while successes do
 * nothing.
 */
package com.telralor.game.ui.main.ModelMatch;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.e.seller.UploadTask;

final class UploadCallback implements UploadTask.PicUploadListener {
    final JoinModelMatchFgt fragment;
	
	UploadCallback(JoinModelMatchFgt fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public boolean isActive() {
        return fragment.isActive();
    }
    
    @Override
    public void onReady() {
    }
    
    @Override
    public boolean onFileResult(int operationId, String picName, int errCode, boolean bSuccess, String errMsg) {
        if (!bSuccess) {
        	fragment.uploadFailed = true;
            String action = "删除";
            // anything other than an upload is a delete
            if (operationId == UploadTask.OP_UPLOAD) {
                action = "上传";
            }
            // Example: a failed upload of a picture named p1 gives a message with p1 followed by
            // the upload word.
            String msg = String.format("图像%s%s失败了", picName, action);
            ToastUtil.show(fragment.getActivity(), msg);
        }
        
        // Returns false for every file, whether it succeeded or failed.
        return false;
    }
    
    @Override
    public void onFinish() {
    }
};
