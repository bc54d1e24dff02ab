/*
 * Serves three EventTypeFragment pages, indexes 0 to 2, from fields that instantiateItem swaps for
 * the instances the pager actually attaches. getFragment and the per-page getters therefore return
 * the live fragment, and each instantiation tells the fragment its position again.
 */
package dormetro.iotviewapp.main.event.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import dormetro.iotviewapp.main.event.fragment.EventTypeFragment

class EventTypeAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var firstFragment = EventTypeFragment(0)
    private var secondFragment = EventTypeFragment(1)
    private var thirdFragment = EventTypeFragment(2)

    fun getFirstFragment(): EventTypeFragment {
        return firstFragment
    }

    fun getSecondFragment(): EventTypeFragment {
        return secondFragment
    }

    fun getThirdFragment(): EventTypeFragment {
        return thirdFragment
    }

    /**
     * Any index other than 0 or 1, including negatives, maps to the third fragment.
     */
    fun getFragment(tabIndex: Int): EventTypeFragment {
        return when(tabIndex) {
            0 -> {
                firstFragment
            }

            1 -> {
                secondFragment
            }

            else -> {
                thirdFragment
            }
        }
    }


    /**
     * Same mapping as getFragment; the pager only asks for positions below getCount, which is 3.
     */
    override fun getItem(position: Int): Fragment {
        return when(position) {
            0 -> {
                firstFragment
            }

            1 -> {
                secondFragment
            }

            else -> {
                thirdFragment
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frag = super.instantiateItem(container, position) as EventTypeFragment

        frag.setPosition(position)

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
        if (position == 2) {
            if (thirdFragment != frag) {
                thirdFragment = frag
            }
        }
        return frag
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * Marking every page as changed makes notifyDataSetChanged recreate all three pages, each
     * passing through instantiateItem and setPosition again.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
