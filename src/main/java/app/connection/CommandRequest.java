/*
 * Holds one outgoing command for a connection's send queue: a payload byte array, built either raw
 * through setPayload or by encoding a JSON request in a constructor, plus ids and TTL counters
 * that ConnectionManager's send loop decrements while the command waits.
 */
package app.connection;

import app.protocol.JsonCodec;
import com.belvira.icontrol.jsonentities.JsonRequestBase;

/**
 * request queue
 */
public class CommandRequest {
    /** send order id*/
    public int sequence;

    /** request id*/
    public int requestId;

    /** sernd order data*/
    private byte[] payload;

    /** 1 for a raw payload, 2 for a payload encoded from a JSON request */
    private int state = 1;

    public int ttl;

    private int ttlStart;

    {
        // Runs before every constructor body, so each request starts with ttl 0 and ttlStart -50
        // whichever constructor is used.
        setTtlStart(-50);
        setTtl(0);
    }

    private JsonRequestBase request;


    public void setTtlStart(int ttlStart) {
        this.ttlStart = ttlStart;
    }

    public JsonRequestBase getRequest() {
        return request;
    }

    public int getTtlStart() {
        return ttlStart;
    }

    public int getTtl() {
        return ttl;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }


    public void setPayload(byte[] payload) {
        this.payload = payload;
        this.state = 1;
    }

    public CommandRequest(JsonRequestBase request) {
        this.state = 2;
        // The payload is encoded once, here; a null request ends in an exception before requestId
        // is set.
        this.payload = JsonCodec.encodeRequest(request);
        this.requestId = request.getRequest_id();
        this.request = request;
    }

    public CommandRequest(JsonRequestBase request, int sequence) {
        this.state = 2;
        this.payload = JsonCodec.encodeRequest(request);
        this.requestId = request.getRequest_id();
        this.sequence = sequence;
        this.request = request;
    }

    public CommandRequest() {

    }

}
