/*
 * Runs on the sender's Handler every 200 ms; it raises tickCount by one until it reaches 5 and
 * then holds it there until ReceiveLoop resets it.
 */
package net.pelrenia;

class StepTask implements Runnable {
    final MulticastSender sender;

    StepTask(MulticastSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        // 计数到 5 为止，每 200ms 重新调度一次
        if (this.sender.tickCount != 5) {
            MulticastSender multicastSender = this.sender;
            multicastSender.tickCount = multicastSender.tickCount + 1;
        }
        this.sender.handler.postDelayed(this.sender.tickTask, 200);
    }
}
