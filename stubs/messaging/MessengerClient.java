// Stand-in for Google Play services' cloud-messaging client: keeps each request it is sent and answers
// a token request (what 1) with a token it makes once and keeps; other requests complete with null.
package messaging;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class MessengerClient {
    private static MessengerClient instance;

    public int nextRequestId;
    public final List<MessengerRequest> sent = new ArrayList<>();
    private String token;

    public static synchronized MessengerClient getInstance(Context context) {
        if (instance == null) instance = new MessengerClient();
        return instance;
    }

    public Task<Object> send(MessengerRequest request) {
        Object answer = null;
        synchronized (this) {
            sent.add(request);
            if (request.what == 1) {
                if (token == null) token = UUID.randomUUID().toString();
                answer = token;
            }
        }
        return Tasks.forResult(answer);
    }
}
