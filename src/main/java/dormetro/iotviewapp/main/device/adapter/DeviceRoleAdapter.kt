/*
 * Supplies two DeviceRoleFragment pages, indexes 0 and 1, that share one SmartRefreshLayout.
 * getFirstFragment and getSecondFragment keep pointing at whichever instances the pager actually
 * shows, and only the current page is resumed.
 */
package dormetro.iotviewapp.main.device.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import dormetro.iotviewapp.main.device.fragment.DeviceRoleFragment

class DeviceRoleAdapter(fm: FragmentManager, srl: SmartRefreshLayout) :
    FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var firstFragment = DeviceRoleFragment(0, srl)
    private var secondFragment = DeviceRoleFragment(1, srl)

    fun getFirstFragment(): DeviceRoleFragment {
        return firstFragment
    }

    fun getSecondFragment(): DeviceRoleFragment {
        return secondFragment
    }

    /**
     * Any position other than 0 yields the second page.
     */
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            firstFragment
        } else {
            secondFragment
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frag = super.instantiateItem(container, position) as DeviceRoleFragment

        // Runs on every instantiation, including pages restored from saved state, so each page
        // gets its empty type again.
        frag.setEmptyType(position)

        // Keep references to the fragments actually restored by the pager
        if (position == 0) {
            if (firstFragment != frag) {
                firstFragment = frag
            }
        }
        if (position == 1) {
            if (secondFragment != frag) {
                secondFragment = frag
            }
        }
        return frag
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reports every page as changed, so notifyDataSetChanged rebuilds both pages instead of
        // keeping them.
        return PagerAdapter.POSITION_NONE
    }
}
