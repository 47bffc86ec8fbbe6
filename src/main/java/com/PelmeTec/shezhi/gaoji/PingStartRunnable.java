/*
 * Builds a Controller whose name, address and IP address are all the trimmed text of ipInput, and
 * passes it to pingController. The finally block clears running and sends 32785 whether
 * pingController returns or throws, so PingResultHandler gets its end message either way; errors
 * are only printed.
 */
package com.PelmeTec.shezhi.gaoji;

import com.belvira.icontrol.entities.Controller;

// Pings the address typed in PingToolActivity and reports the end to its handler.

class PingStartRunnable implements Runnable

{
    final PingToolActivity activity;

    PingStartRunnable(PingToolActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            String ip = activity.ipInput.getText().toString().trim();
            Controller contraller = new Controller();
            contraller.setName(ip);
            contraller.setAddress(ip);
            contraller.setIpAddress(ip);
            activity.pingController(contraller);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            activity.running = false;
            activity.handler.sendEmptyMessage(32785);
        }
    }
}
