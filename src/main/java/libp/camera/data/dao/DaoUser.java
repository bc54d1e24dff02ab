package libp.camera.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import libp.camera.data.data.User;

/** The signed-in user. room-compiler writes DaoUser_Impl. */
@Dao
public interface DaoUser {
    // An empty table fails with EmptyResultSetException: SplashActivity then opens registration
    @Query("select * from user limit 1")
    Single<User> querySingleUser();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Single<Long> insertUser(User user);

    @Query("delete from user")
    Single<Integer> deleteAllUser();
}
