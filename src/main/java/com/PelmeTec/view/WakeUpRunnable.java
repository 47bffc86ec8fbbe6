package com.PelmeTec.view;

/**
 * 在后台线程通过sendTask向控制器发送唤醒请求（1010）并读取回复
 */
class WakeUpRunnable implements Runnable {

    final SousuoKongzhiqiItemView owner;

    WakeUpRunnable(SousuoKongzhiqiItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.sendTask.receiveResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
