package ixtarix.tamez.marcos.anianihu;

import com.a.b.c;
import com.a.b.d;

class GcmNoopCallback extends c<String> {
    
    GcmNoopCallback(GCMIntentService service) {
        this.service = service;
    }
    
    /**
     * Ignores the response. Nothing happens when the request completes.
     */
    @Override
    public void a(String url, String body, d info) {
    }

    
    final GCMIntentService service;
}
