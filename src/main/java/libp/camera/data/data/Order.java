/*
 * Holds one cloud-storage order in public fields. Its String fields start as "" so they are
 * non-null until assigned, and unlike Device it does not implement Serializable.
 */
package libp.camera.data.data;

public class Order  {
    public long id;
    public long uid;
    public String tid;
    public long did;
    public long nPayTime;

    public String payPrice = "";             // 价格
    public String tServiceId = "";               // 商品Id
    public long tStartTime;             //云存套餐开始时间
    public long tEndTime;               //云存套餐结束时间
    public String csContent = "";


    public int status;                  //校验状态
    public long accessId;

}
