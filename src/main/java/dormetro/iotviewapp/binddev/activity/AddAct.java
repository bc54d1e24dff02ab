package dormetro.iotviewapp.binddev.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * BindActivity as its route opens it: ARouter's compiler reads Java sources only, so the route
 * of the Kotlin BindActivity is declared again on this class.
 */
@Route(path = "/bind/AddAct")
public class AddAct extends BindActivity {
}
