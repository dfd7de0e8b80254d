package unnamed;

import android.app.PendingIntent;

public class PendingRequest {
    private ProductDetails callback;
    private PendingIntent pendingIntent;
    private String name;

    public PendingRequest(PendingIntent pendingIntent, String packageName) {
        this.pendingIntent = pendingIntent;
        this.name = packageName;
    }

    public ProductDetails getCallback() {
        return this.callback;
    }

    public void setCallback(ProductDetails callback) {
        this.callback = callback;
    }

    public String getName() {
        return this.name;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }
}
