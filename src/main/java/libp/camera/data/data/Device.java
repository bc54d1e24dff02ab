/*
 * Describes one camera device as a Room row in the "device" table, with extra in-memory fields
 * that are not stored. Model checks match substrings of devType against fixed model codes, so the
 * same model can report several kinds at once. getSeries applies the splicing, long-short and
 * binocular groups in that order and stops at the first match. Since every model check calls
 * contains on devType, devType must be set before any of them is called.
 */
package libp.camera.data.data;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "device")
public class Device implements Serializable {
    /**
     * The key has no autoGenerate, so Room stores whatever id is set. Each Device must get its id
     * from the caller before it is inserted.
     */
    @PrimaryKey private long id;
    private String devType;                 //设备型号
    private String devName;                 //设备名称
    private String tid;                     //设备序列号
    private long nid;
    /**
     * Starts as an empty string, so getIccid returns "" until a value is set. A setIccid(null)
     * call replaces it with null.
     */
    private String iccid = "";
    private int role;                       //设备角色： 拥有者/共享者
    private long lastCloudEndTime;          //云存套餐到期时间
    private int ownership;
    /**
     * Starts at -1, which is neither 8 nor 9, so isForeignSim is false until a platform value is
     * set.
     */
    private int platform = -1;                   // 平台类型，8、9 为海外sim卡
    /**
     * Starts at -1 until set, so a freshly built Device is not read as 0.
     */
    private int canBuyCloud = -1;               // 是否可以购买云存
    private String password;                // 设备当前密码
    private String productId;               // 云存储产品id
    private int tVersion;
    private int netMode;                    // 联网方式，2：4G
    /**
     * Room cannot store this type directly. UserAuthConverters in this package maps it to and from
     * a JSON string.
     */
    private UserAuthConfig authConfig;      //用户授权配置

    @Ignore public String  devToken;        //设备存储token
    @Ignore public int freeCloud;           //免费云存储领取状态
    @Ignore public String freeContent = "";
    @Ignore public int isShowAds;           //是否显示广告

    // getter
    public UserAuthConfig getAuthConfig() {
        return authConfig;
    }

    public int getCanBuyCloud() {
        return canBuyCloud;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevType() {
        return devType;
    }

    public String getIccid() {
        return iccid;
    }

    public long getId() {
        return id;
    }

    public long getLastCloudEndTime() {
        return lastCloudEndTime;
    }

    public int getNetMode() {
        return netMode;
    }

    public long getNid() {
        return nid;
    }

    public int getOwnership() {
        return ownership;
    }

    public String getPassword() {
        return password;
    }

    public int getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    public int getRole() {
        return role;
    }

    public int getTVersion() {
        return tVersion;
    }

    /**
     * Maps a null tid to "", so callers such as UserDevice.equals can call equals on the result
     * without a null check. setTid still stores null as given.
     */
    public String getTid() {
        return tid == null ? "" : tid;
    }

    // setter
    public void setAuthConfig(UserAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public void setCanBuyCloud(int canBuyCloud) {
        this.canBuyCloud = canBuyCloud;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastCloudEndTime(long lastCloudEndTime) {
        this.lastCloudEndTime = lastCloudEndTime;
    }

    public void setNetMode(int netMode) {
        this.netMode = netMode;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public void setOwnership(int ownership) {
        this.ownership = ownership;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setTVersion(int tVersion) {
        this.tVersion = tVersion;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Matches substrings, so "J3C1" also accepts any longer code that contains it. A null devType
     * throws NullPointerException here, as it does in every model check below.
     */
    public boolean isBinocular() {
        return  devType.contains("J3C1") 
                || devType.contains("J3C2") 
                || devType.contains("J3C6P0") 
                || devType.contains("J3C6Q0") 
                || devType.contains("J3C7P1") 
                || devType.contains("J3C8P0") 
                || devType.contains("J3C3P0") ;
    }

    /**
     * Uses the same four codes as the series-4 branch of getSeries.
     */
    public boolean isSplicing() {
        return devType.contains("J3C5P0") || devType.contains("J3C5P1") || devType.contains("J3C5P2") || devType.contains("J3C5P3");
    }

    /**
     * True for any listed model or for netMode 2. For example, a "J3C5P3" device is both 4G and
     * splicing, and any model counts as 4G once netMode is 2.
     */
    public boolean is4G() {
        return devType.contains("J1C2") || devType.contains("J2C4")
                || devType.contains("J3C2") || devType.contains("J3C5P3")
                || devType.contains("J4C1P2") || devType.contains("J4C2P1")
                || devType.contains("J2C2P0") || devType.contains("J1T1C0") || devType.contains("J4C3P2") || devType.contains("J6C2Q0") || devType.contains("J6C4P0") || netMode == 2;
    }

    /**
     * Its list is the series-5 list of getSeries plus J6C4P0.
     */
    public boolean isLongShort() {
        return devType.contains("J4C1P0") || devType.contains("J4C1P1") || devType.contains("J4C1P2") || devType.contains("J4C1Q1") || devType.contains("J4C3P1") || devType.contains("J4C3P2") || devType.contains("J6C4P0");
    }


    /**
     * Branches are tried top to bottom and the first match wins. "J4C3P2" returns 5 and "J3C7P1"
     * returns 6. "J6C4P0" passes isLongShort but returns 0. "J3C1", "J3C2" and "J3C3P0" pass
     * isBinocular but also return 0.
     */
    public int getSeries() {
        if(devType.contains("J3C5P0") || devType.contains("J3C5P1") || devType.contains("J3C5P2") || devType.contains("J3C5P3")){
            return 4;   //拼接设备单独拿出一个系列
        }else if(devType.contains("J4C1P0") || devType.contains("J4C1P1") || devType.contains("J4C1P2") || devType.contains("J4C3P1") || devType.contains("J4C3P2") || devType.contains("J4C1Q1")){
            return 5;   //长短焦设备单独拿出一个系列
        }else if(devType.contains("J3C6P0") || devType.contains("J3C6Q0") || devType.contains("J3C7P1") || devType.contains("J3C8P0")){
            return 6;   //双目新产品单独拿出一个系列
        }
        else{
            return 0;
        }
    }

    public boolean isForeignSim() {
        return platform == 8 || platform == 9;
    }

    @Override
    public String toString() {
        // Also prints the @Ignore fields, so it shows the in-memory state and not only the stored
        // columns.
        return "Device{" +
                "id=" + id +
                ", devType='" + devType + '\'' +
                ", devName='" + devName + '\'' +
                ", tid='" + tid + '\'' +
                ", nid=" + nid +
                ", iccid='" + iccid + '\'' +
                ", role=" + role +
                ", lastCloudEndTime=" + lastCloudEndTime +
                ", ownership=" + ownership +
                ", platform=" + platform +
                ", password='" + password + '\'' +
                ", productId='" + productId + '\'' +
                ", tVersion=" + tVersion +
                ", netMode=" + netMode +
                ", userAuthConfig=" + authConfig +
                ", devToken='" + devToken + '\'' +
                ", freeCloud=" + freeCloud +
                ", freeContent='" + freeContent + '\'' +
                ", isShowAds=" + isShowAds +
                '}';
    }
}
