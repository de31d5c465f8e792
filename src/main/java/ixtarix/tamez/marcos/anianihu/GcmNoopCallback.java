/*
 * Ajax callback for GCMIntentService requests whose reply is not needed: the body and status are
 * ignored.
 */
package ixtarix.tamez.marcos.anianihu;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

class GcmNoopCallback extends AjaxCallback<String> {
    
    GcmNoopCallback(GCMIntentService service) {
        this.service = service;
    }
    
    @Override
    public void callback(String url, String body, AjaxStatus info) {
    }

    
    final GCMIntentService service;
}
