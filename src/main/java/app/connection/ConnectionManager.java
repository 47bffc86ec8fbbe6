/*
 * Runs the connection layer as a process-wide singleton: it keeps connections by id, four command
 * queues per connection and one receive thread per connection, and passes received data and status
 * to the registered listener as Packet objects. addConnection registers a connection, creates its
 * queues and starts its receive thread; start launches the send loop, the status loop and the
 * negative-id watcher, which run while the shared running flag is true. Callers enqueue payloads
 * by connection id and queue index 0 to 3, and the send loop takes at most one command per queue
 * per connection on each pass. The connections map is guarded by its own lock and iterated through
 * snapshots, while commandQueues, listeners and receiveThreads are used without locking.
 */
package app.connection;

import app.state.AppConfig;
import com.belvira.icontrol.utilities.Constants;
import com.belvira.icontrol.utilities.LogUtils;
import com.belvira.tools.LogUtil;
import com.belvira.tools.ServerSyncThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/***
 *
 * manager all connection resources
 */
public class ConnectionManager {

    private TimeoutWatcher watchThread;

    private SendThread sendThread;

    private StatusReplyThread replyThread;

    /**
     * connection id and connection
     */
    public HashMap<Integer, Connection> connections;


    /**
     * Passed to each ServerSyncThread that the send loop starts for queue 2 while logged in.
     */
    private ServerSyncThread.ResultCallback callback;


    /**
     * Loop condition shared by the send, status and watcher threads; addConnection and start set
     * it true and nothing in this class sets it false, so those threads keep looping once started.
     */
    private boolean running;

    public void setCallback(ServerSyncThread.ResultCallback callback) {
        this.callback = callback;
    }

    private static ConnectionManager instance = null;

    /**
     * command queues per connection id and queue type
     */
    private HashMap<Integer, HashMap<Integer, Queue<CommandRequest>>> commandQueues;


    /**
     * In practice holds at most one listener, because addListener clears the list before adding.
     */
    private List<Listener> listeners;

    /**
     * Threads started by addConnection; removeConnection and reset stop them and take them out of
     * this list.
     */
    private List<ReceiveThread> receiveThreads = new ArrayList<>();

    /**
     * Created on the first call and reused by every later call.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    {
        running = false;
        connections = new HashMap<>();
        commandQueues = new HashMap<>();
        listeners = new LinkedList<>();
    }

    private ConnectionManager() {

    }

    /**
     * Copies the entries under the map lock so the loops can walk them while other threads add or
     * remove connections; the copy may still hold a connection removed after it was taken.
     */
    private List<Map.Entry<Integer, Connection>> snapshotConnections() {
        synchronized (connections) {
            return new ArrayList<>(connections.entrySet());
        }
    }

    private Connection getConnection(int id) {
        synchronized (connections) {
            return connections.get(id);
        }
    }


    /**
     * Drops all connections and queues and asks every receive thread to stop; the connections are
     * not closed, and the send, status and watcher threads keep running.
     */
    public void reset() {
        synchronized (connections) {
            connections.clear();
        }
        commandQueues.clear();
        if (receiveThreads == null) {
            receiveThreads = new ArrayList<>();
        }
        for (ReceiveThread receiveThread : receiveThreads) {
            receiveThread.stopReceiving();
        }
        receiveThreads.clear();
    }

    /**
     * Closes every connection from a snapshot, printing and skipping failures so one failing close
     * does not stop the others; the map is left as it is and the result is always true.
     */
    public boolean closeAll() {
        boolean flag = true;
        Iterator<Map.Entry<Integer, Connection>> it = snapshotConnections().iterator();
        while (it.hasNext()) {
            Connection connection = it.next().getValue();
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    public void logThreadState(boolean flg) {
        LogUtils.logInfo("==接收线程==" + flg);
    }

    /**
     * receive data from a connection
     */
    class ReceiveThread extends Thread {
        /**
         * This thread's own loop flag, separate from the manager's running; stopReceiving clears
         * it and the loop ends after its current pass.
         */
        private boolean running;

        {
            running = true;
        }

        public void stopReceiving() {
            running = false;

        }

        /**
         * Looked up in connections on every pass, so a connection replaced under the same id is
         * used without restarting the thread.
         */
        private int connectionId;


        @Override
        public void run() {
            try {
                LogUtil.logDebug(this.getName() + "接收数据线程已开启 :" + connectionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (running) {
                try {
                    // A missing or disconnected connection is checked again every 500 ms instead
                    // of ending the thread.
                    Connection connection = getConnection(connectionId);
                    if (connection == null) {
                        LogUtils.logCommunication(String.format("接收数据线程没有连接资源(id = %d )", connectionId));
                        Thread.sleep(500);
                        continue;
                    }
                    if (connection.isConnected() == false) {
                        LogUtils.logCommunication(String.format("接收数据线程的连接中断(id = %d )", connectionId));
                        Thread.sleep(500);
                        continue;
                    }

                    byte[] bytes = null;
                    ReceivedData recvData = null;
                    try {
                        // A receive error is logged and handled like no data, so the loop sleeps
                        // 500 ms and tries again.
                        recvData = connection.receive();
                        if (recvData != null)
                            bytes = recvData.getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logCommunication(String.format("接收数据出错(id = %d ) >> %s", connection.getId(), e.getMessage()));
                    }
                    if (bytes == null) {
                        Thread.sleep(500);
                        continue;
                    }
                    if ((bytes.length == 0)) {
                        Thread.sleep(500);
                        continue;
                    }
                    // Received bytes go out as a type 2 packet with the connection id as code and
                    // the sender address, which is null when the ReceivedData was built without
                    // one.
                    Packet packet = new Packet();
                    packet.setCode(connection.getId());
                    packet.setType(2);
                    packet.setData(bytes);
                    packet.setAddress(recvData.getAddress());
                    notifyListeners(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.logCommunication(String.format("接收数据线程已退出==============================(id = %d )", connectionId));
            running = false;
            try {
                LogUtil.logDebug(this.getName() + "接收数据线程已退出 :" + connectionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public int getConnectionId() {
            return connectionId;
        }

        public void setConnectionId(int connectionId) {
            this.connectionId = connectionId;
        }
    }

    /**
     * Registers the connection under its id, replacing any entry with that id, and gives it four
     * new empty queues indexed 0 to 3, which discards commands already queued for that id. For a
     * negative id the existing entry is first closed and removed together with its queues and
     * receive thread. A receive thread is then started unless a running one already serves this
     * id.
     */
    public void addConnection(Connection connection) {
        if (connection.id < 0) {
            removeConnection(connection.id);
        }
        // Sets the shared loop flag only; the send, status and watcher threads still need start.
        running = true;
        synchronized (connections) {
            connections.put(connection.getId(), connection);
        }
        HashMap<Integer, Queue<CommandRequest>> map = new HashMap<>();
        map.put(0, new ConcurrentLinkedQueue<CommandRequest>());
        map.put(1, new ConcurrentLinkedQueue<CommandRequest>());
        map.put(2, new ConcurrentLinkedQueue<CommandRequest>());
        map.put(3, new ConcurrentLinkedQueue<CommandRequest>());
        commandQueues.put(connection.getId(), map);

        LogUtils.logUpid(receiveThreads.size() + "--------------false");

        // Example: re-adding id -3 starts a new thread, because removeConnection(-3) stopped and
        // unlisted the old one; re-adding id 5 while its thread still runs keeps that thread and
        // starts none.
        boolean flag = false;
        for (ReceiveThread item : receiveThreads) {
            if (item == null) {
                continue;
            }
            if (item.getConnectionId() == connection.getId()) {
                if (item.running) {
                    flag = true;
                    break;
                }
            }
        }
        if (flag) {
            return;
        }
        ReceiveThread receiveThread = new ReceiveThread();
        receiveThread.setConnectionId(connection.getId());
        receiveThread.start();
        receiveThreads.add(receiveThread);

    }

    /**
     * Only negative ids are removed; an id of 0 or more returns at once and leaves the connection,
     * its queues and its thread in place. For a negative id the connection is closed and dropped,
     * its queue map removed, and its receive threads stopped and unlisted.
     */
    public void removeConnection(int connectId) {
        if (connectId >= 0) {
            return;
        }
        synchronized (connections) {
            if (connections.containsKey(connectId)) {
                connections.get(connectId).close();
                connections.remove(connectId);
            }
        }

        if (commandQueues.containsKey(connectId)) {
            commandQueues.remove(connectId);
        }

        if (receiveThreads == null) {
            return;
        }
        for (int i = 0; i < receiveThreads.size(); i++) {
            ReceiveThread temp = receiveThreads.get(i);
            if (temp == null) {
                receiveThreads.remove(temp);
                continue;
            }
            if (temp.getConnectionId() == connectId) {
                temp.stopReceiving();
                receiveThreads.remove(temp);
            }
        }
    }


    /**
     * Changes ip and port of a registered connection object in place and stores the same object
     * again; an unknown id is ignored.
     */
    public void updateConnection(int intTag, String ip, int port) {
        synchronized (connections) {
            if (connections.containsKey(intTag)) {
                Connection connection = connections.get(intTag);
                connection.setIp(ip);
                connection.setPort(port);
                connections.put(intTag, connection);
            }
        }
    }

    /**
     * Replaces the listener rather than adding one: the list is cleared first, so only the last
     * registered listener receives packets.
     */
    public void addListener(Listener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     *
     * @param typeId index of the command queue
     * @param bytes  data
     */
    public void enqueueBytes(int connectId, int typeId, byte[] bytes) {
        // Wraps the bytes in a raw CommandRequest and appends it only when both the connection id
        // and the queue index exist; otherwise the data is dropped without notice. While
        // AppConfig.loggedIn is true, connection id 0 is refused. Example: enqueueBytes(0, 1,
        // data) queues the data when logged out and does nothing when logged in.
        if (commandQueues != null && commandQueues.containsKey(connectId) && commandQueues.get(connectId).containsKey(typeId)) {
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setPayload(bytes);
            if (AppConfig.loggedIn) {
                if (connectId != 0) {
                    commandQueues.get(connectId).get(typeId).add(commandRequest);
                }
            } else {
                commandQueues.get(connectId).get(typeId).add(commandRequest);
            }
        }
    }

    /**
     * Same admission rules as enqueueBytes for an already built request: an unknown id or queue
     * index, or id 0 while logged in, drops it, and only a null queue map prints a message.
     */
    public void enqueueCommand(int connectId, int typeId, CommandRequest commandRequest) {
        if (commandQueues != null) {
            if (commandQueues.containsKey(connectId) && commandQueues.get(connectId) != null && commandQueues.get(connectId).containsKey(typeId)) {
                if (AppConfig.loggedIn) {
                    if (connectId != 0 && commandQueues.get(connectId).get(typeId) != null) {
                        commandQueues.get(connectId).get(typeId).add(commandRequest);
                    }
                } else if (commandQueues.get(connectId).get(typeId) != null) {
                    commandQueues.get(connectId).get(typeId).add(commandRequest);
                }
            }
        } else {
            System.out.println("commandMap is null");
        }
    }

    /**
     * Each call starts a new status, send and watcher thread; earlier ones keep running, so a
     * second call leaves two of each working on the same queues.
     */
    public void start() {
        try {
            running = true;
            replyThread = new StatusReplyThread();
            replyThread.start();
            sendThread = new SendThread();
            sendThread.start();
            watchThread = new TimeoutWatcher();
            watchThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * periodically removes connections with negative ids
     */
    class TimeoutWatcher extends Thread {
        /**
         * Once a second, removes every connection with a negative id, but only while
         * Constants.logLevel is 14 or higher; below that it just sleeps and scans.
         */
        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(1000);
                    Iterator<Map.Entry<Integer, Connection>> it = snapshotConnections().iterator();
                    Map.Entry<Integer, Connection> entity;
                    Connection connection;
                    while (it.hasNext()) {
                        entity = it.next();
                        connection = entity.getValue();
                        if (connection.id < 0) {
                            if (Constants.logLevel >= 14)
                                removeConnection(connection.id);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    /**
     * sends queued commands on connected connections
     */
    class SendThread extends Thread {
        /**
         * Each pass walks a snapshot of connections and then sleeps 100 ms. Disconnected
         * connections with pending commands get housekeeping only; connected ones send the head of
         * each of their four queues and remove it only when send reports success, so a failed
         * command is retried on the next pass and holds back the commands behind it in that queue.
         */
        @Override
        public void run() {

            while (running) {
                try {
                    boolean hasSend;

                    Connection connection;

                    Iterator<Map.Entry<Integer, Connection>> it;


                    Queue<CommandRequest> qTcpCmds = null;

                    Queue<CommandRequest> qUdpCmds = null;

                    Queue<CommandRequest> qUdpFiles = null;

                    Queue<CommandRequest> qTcpLocalCmds = null;

                    Map.Entry<Integer, Connection> entity = null;


                    it = snapshotConnections().iterator();
                    while (it.hasNext()) {
                        entity = it.next();
                        connection = entity.getValue();
                        // Nothing is sent on a disconnected connection, and one whose four queues
                        // are all empty is skipped.
                        if (!connection.isConnected()) {
                            if (commandQueues.containsKey(connection.getId())) {
                                try {
                                    if (commandQueues.get(connection.getId()).get(0).size() == 0
                                            && commandQueues.get(connection.getId()).get(1).size() == 0
                                            && commandQueues.get(connection.getId()).get(2).size() == 0
                                            && commandQueues.get(connection.getId()).get(3).size() == 0) {
                                        continue;
                                    }
                                    // For positive ids isReady is called and its result ignored;
                                    // id 0 gets no call.
                                    if (connection.id > 0) {
                                        connection.isReady();
                                    }
                                    // Negative ids age their queue 2 entries by one per pass and
                                    // drop an entry when its ttl reaches -100; from the initial
                                    // ttl of 0 and at least 100 ms per pass, that is 100 passes,
                                    // at least 10 seconds. Request id 2002 follows the same rule
                                    // as the others. Removing during the loop works because the
                                    // queue is a ConcurrentLinkedQueue.
                                    if (connection.getId() < 0) {
                                        Queue<CommandRequest> queuess1 = commandQueues.get(connection.getId()).get(2);
                                        if (queuess1 != null) {
                                            for (CommandRequest commandRequest : queuess1) {
                                                commandRequest.ttl -= 1;
                                                if (commandRequest.requestId == 2002) {
                                                    if (commandRequest.getTtl() == -100) {
                                                        queuess1.remove(commandRequest);
                                                    }
                                                } else {
                                                    if (commandRequest.getTtl() == -100) {
                                                        queuess1.remove(commandRequest);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            continue;
                        }
                        qTcpCmds = new LinkedList<>();
                        qUdpCmds = new LinkedList<>();
                        qUdpFiles = new LinkedList<>();
                        qTcpLocalCmds = new LinkedList<>();

                        for (CommandRequest commandRequest : qTcpCmds) {
                            commandRequest.ttl -= 1;
                            if (commandRequest.getTtl() == commandRequest.getTtlStart()) {
                                qTcpCmds.remove(commandRequest);
                            }
                        }

                        for (CommandRequest commandRequest : qUdpCmds) {
                            commandRequest.ttl -= 1;
                            if (commandRequest.getTtl() == commandRequest.getTtlStart()) {
                                qUdpCmds.remove(commandRequest);
                            }
                        }


                        for (CommandRequest commandRequest : qUdpFiles) {
                            commandRequest.ttl -= 1;
                            if (commandRequest.getTtl() == commandRequest.getTtlStart()) {
                                qUdpFiles.remove(commandRequest);
                            }
                        }


                        for (CommandRequest commandRequest : qTcpLocalCmds) {
                            commandRequest.ttl -= 1;
                            if (commandRequest.getTtl() == commandRequest.getTtlStart()) {
                                qTcpLocalCmds.remove(commandRequest);
                            }
                        }

                        // Queues 0, 1 and 3 are sent directly and queue 2 gets the file handling
                        // below; if the id has no queue map, the variables stay the empty lists
                        // made above and nothing is sent.
                        if (commandQueues.containsKey(connection.getId())) {
                            qTcpCmds = commandQueues.get(connection.getId()).get(0);
                            qUdpCmds = commandQueues.get(connection.getId()).get(1);
                            qUdpFiles = commandQueues.get(connection.getId()).get(2);
                            qTcpLocalCmds = commandQueues.get(connection.getId()).get(3);
                        }


                        /**
                         * check all commond ready to send
                         */
                        if (qTcpCmds != null && qTcpCmds.size() > 0) {
                            hasSend = connection.send(qTcpCmds.peek().getPayload());
                            if (hasSend) {
                                qTcpCmds.poll();
                            }
                        }

                        if (qUdpCmds != null && qUdpCmds.size() > 0) {
                            hasSend = connection.send(qUdpCmds.peek().getPayload());
                            if (hasSend) {
                                qUdpCmds.poll();
                            }
                        }

                        // When logged in, the head of queue 2 is handed to a new ServerSyncThread
                        // with a random user id, its request id, request, payload and the
                        // callback, and is removed at once whatever that thread's outcome; when
                        // logged out it is sent and removed like the other queues. Either way the
                        // connection's upId is first set to the command's sequence.
                        if (qUdpFiles != null && qUdpFiles.size() > 0) {
                            CommandRequest commandRequest = qUdpFiles.peek();
                            if (commandRequest == null) {
                                qUdpFiles.poll();
                            } else {
                                connection.upId = commandRequest.sequence;
                                if (AppConfig.loggedIn) {
                                    ServerSyncThread syncThread = new ServerSyncThread();
                                    syncThread.setUserId(UUID.randomUUID() + "");
                                    syncThread.setRequestId(commandRequest.requestId);
                                    syncThread.setRequest(commandRequest.getRequest());
                                    syncThread.setFileData(commandRequest.getPayload());
                                    syncThread.setAttempt(0);
                                    syncThread.setCallback(callback);
                                    syncThread.start();
                                    qUdpFiles.poll();
                                } else {
                                    hasSend = connection.send(commandRequest.getPayload());
                                    if (hasSend) {
                                        qUdpFiles.poll();
                                    }
                                }
                            }
                        }

                        if (qTcpLocalCmds != null && qTcpLocalCmds.size() > 0) {
                            hasSend = connection.send(qTcpLocalCmds.peek().getPayload());
                            if (hasSend) {
                                qTcpLocalCmds.poll();
                            }
                        }
                    }
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * reports the status of disconnected connections with pending commands to the listeners
     */
    class StatusReplyThread extends Thread {
        /**
         * Every 2 seconds, for each disconnected connection with pending commands, sends the
         * listener a type 1 status packet whose single data byte is 1 or 0, pausing 100 ms after
         * each one.
         */
        @Override
        public void run() {
            while (running) {
                try {
                    boolean flag;
                    Connection connection;
                    Iterator<Map.Entry<Integer, Connection>> it = snapshotConnections().iterator();
                    Map.Entry<Integer, Connection> entity;
                    while (it.hasNext()) {
                        entity = it.next();
                        connection = entity.getValue();
                        // Connected connections and ids without queues produce no status packet.
                        if (connection.isConnected() || !commandQueues.containsKey(connection.getId())) {
                            continue;
                        }
                        try {
                            // If the queue map lacks an index, the exception is printed and the
                            // connection is treated as having pending commands.
                            if (commandQueues.get(connection.getId()).get(0).size() == 0
                                    && commandQueues.get(connection.getId()).get(1).size() == 0
                                    && commandQueues.get(connection.getId()).get(2).size() == 0
                                    && commandQueues.get(connection.getId()).get(3).size() == 0) {
                                System.out.println("^^^^^33333333333");
                                continue;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("^^^^^4444");
                        // For negative ids the byte comes from the connected field, with isReady
                        // called first when the connection is still registered and not connected;
                        // for other ids the byte is the result of isReady.
                        if (connection.id < 0) {
                            if (connection.connected) {
                                Packet packet = new Packet();
                                packet.setCode(connection.getId());
                                packet.setData(new byte[]{0x01});
                                packet.setType(1);
                                notifyListeners(packet);
                            } else {
                                if (getConnection(connection.id) != null) {
                                    connection.isReady();
                                }
                                Packet packet = new Packet();
                                packet.setCode(connection.getId());
                                packet.setData(new byte[]{0x00});
                                packet.setType(1);
                                notifyListeners(packet);
                            }
                        } else {
                            flag = connection.isReady();
                            if (flag) {
                                Packet packet = new Packet();
                                packet.setCode(connection.getId());
                                packet.setData(new byte[]{0x01});
                                packet.setType(1);
                                notifyListeners(packet);
                            } else {
                                Packet packet = new Packet();
                                packet.setCode(connection.getId());
                                packet.setData(new byte[]{0x00});
                                packet.setType(1);
                                notifyListeners(packet);
                            }
                        }

                        Thread.sleep(100);

                    }
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Called from the receive threads and the status thread, so the listener runs on those
     * threads; an exception from it is logged and neither stops delivery to other listeners nor
     * ends the calling loop.
     */
    public void notifyListeners(Packet packet) {
        for (Listener listener : this.listeners) {
            try {
                listener.onReceive(packet);
            } catch (Exception e) {
                LogUtils.logCommunication(String.format("Communication event notify error: %s", e.getMessage()));
                e.printStackTrace();
            }
        }
    }

}
