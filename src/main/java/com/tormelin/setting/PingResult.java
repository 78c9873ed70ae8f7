/*
 * Holds one ping measurement: a name, a packet loss and a delay. toString prints it as "name
 * Loss:x Delay:y".
 */
package com.tormelin.setting;

import java.util.Comparator;

public class PingResult {
    public String name;
    public float loss;
    public float delay;

    public PingResult(String pingName, float pingLoss, float pingDelay) {
        this.name = pingName;
        this.loss = pingLoss;
        this.delay = pingDelay;
    }

    @Override
    public String toString() {
        return this.name + " Loss:" + this.loss + " Delay:" + this.delay;
    }


    protected static class PingResultComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareResults((PingResult) o1, (PingResult) o2);
        }

        /**
         * Returns 1 for a null left (including both null), -1 for a null right, and 1 for any two
         * non-null results; the name, loss and delay are not compared.
         */
        public int compareResults(PingResult left, PingResult right) {
            if (left == null) return 1;
            if (right == null) return -1;

            return 1;

        }
    }
}
