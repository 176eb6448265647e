/*
 * Posts an EmptyModel on the default EventBus when the request code is 1; other codes do nothing.
 */
package app.handlers;

import app.model.EmptyModel;

public class ScanResultHandler {

    public void onScanResult(int requestCode) {
        switch (requestCode) {
            case 1:
                org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyModel());
                break;
        }
    }

}
