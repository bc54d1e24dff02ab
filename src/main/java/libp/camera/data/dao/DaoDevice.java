package libp.camera.data.dao;

import io.reactivex.Single;

import java.util.List;

import libp.camera.data.data.Device;

/**
 * The device table. DaoDevice_Impl implements it (no annotations here, so room-compiler makes no
 * second implementation); MyRoom hands that one out.
 */
public interface DaoDevice {
    Single<Integer> deleteAllDevice();

    Single<Integer> deleteDevice(long id);

    Single<Long[]> insertDevices(List<Device> equipmentList);

    Single<List<Device>> queryDeviceList();

    Single<Device> querySingleDevice(long id);

    Single<Integer> updateDevice(Device device);
}
