/*
 * Calls the registry window's service collection periodically on its own thread, with the first
 * call aligned to a start date. The constructor computes that first delay, and setRun(false) ends
 * the loop.
 */
package thread;

import java.util.Date;

import org.joda.time.DateTime;

import view.GUIRegistros;

public class Collect extends Thread {

    private GUIRegistros gr;
    private volatile boolean run;
    private long waitTime, offSetTime, tick;

    public Collect(GUIRegistros gr, Date startDate, long periodTime) {
        this.gr = gr;

        DateTime startDateAux = new DateTime(startDate);
        DateTime nowDate = new DateTime();

        if (startDateAux.getMillis() > nowDate.getMillis()) {
            this.offSetTime = startDateAux.getMillis() - nowDate.getMillis();
        } else {
            // Advances a past start by whole periods to the next instant not before now: start
            // 10:00, period 60 min and now 12:30 give a 30 min first delay.
            this.offSetTime = startDateAux.getMillis();
            while (this.offSetTime < nowDate.getMillis()) {
                this.offSetTime += periodTime;
            }
            this.offSetTime -= nowDate.getMillis();
        }

        this.waitTime = periodTime;
        this.run = true;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(this.offSetTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (this.run) {
            gr.collect(GUIRegistros.TYPE_SERVICE);

            tick = 0;
            try {
                // Waiting in 500 ms steps lets a stop take effect within about half a second.
                while (this.run && tick < this.waitTime) {
                    Thread.sleep(500);
                    tick += 500;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRun(boolean run) {
        this.run = run;
    }
}
