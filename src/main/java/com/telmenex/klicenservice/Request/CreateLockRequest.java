package com.telmenex.klicenservice.Request;

import com.telmenex.klicenservice.model.Lock;

/**
 * Body of POST /alarm/fence/: the vehicle the new fence guards and the fence itself.
 */
public class CreateLockRequest {

    private int vehicle_id;
    private Lock fence;

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setFence(Lock fence) {
        this.fence = fence;
    }
}
