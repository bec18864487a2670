// Stand-in for Play services' com.google.android.gms.wearable.Wearable: the phone-watch link, kept on this machine.
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device link: it keeps the nodes connected with connectNode and the listeners registered
 * through MessageClient or a created WearableListenerService, and hands each message sent to a
 * connected node to those listeners at once. No node, nothing delivered.
 */
public final class Wearable {

    public static final Api API = new Api("Wearable.API");

    static final CopyOnWriteArrayList<MessageClient.OnMessageReceivedListener> listeners = new CopyOnWriteArrayList<>();
    private static final List<Node> nodes = new CopyOnWriteArrayList<>();

    public static final NodeApi NodeApi = client -> new PendingResult<>(new NodeApi.GetConnectedNodesResult() {
        private final List<Node> connected = new ArrayList<>(nodes);

        @Override
        public List<Node> getNodes() {
            return connected;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }
    });

    public static final MessageApi MessageApi = (client, nodeId, path, data) -> {
        boolean delivered = false;
        for (Node node : nodes) {
            if (node.getId().equals(nodeId)) {
                MessageEvent event = new MessageEvent() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public byte[] getData() {
                        return data;
                    }
                };
                for (MessageClient.OnMessageReceivedListener listener : listeners) {
                    listener.onMessageReceived(event);
                }
                delivered = true;
                break;
            }
        }
        // 4000: the target node is not connected.
        Status status = delivered ? Status.SUCCESS : new Status(4000);
        return new PendingResult<>(() -> status);
    };

    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    /** Connects a device to the link (used by tests and start commands). */
    public static void connectNode(String id, String displayName) {
        for (Node node : nodes) {
            if (node.getId().equals(id)) {
                return;
            }
        }
        nodes.add(new Node() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }
        });
    }
}
