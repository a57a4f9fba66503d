/*
 * Pairs one bus id with one driver id; as primitive ints both read 0 until set.
 */
package com.quarelio.yitubus.bean;

public class FillBusDriverSubmitInfo {
 private int bus_id;
 private int e_id;

    public int getBus_id() {
        return bus_id;
    }

    public void setBus_id(int bus_id) {
        this.bus_id = bus_id;
    }

    public int getE_id() {
        return e_id;
    }

    public void setE_id(int e_id) {
        this.e_id = e_id;
    }
}
