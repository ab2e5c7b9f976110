/*
 * Supplies an endlessly swipeable intro slider. The pager is told there are Integer.MAX_VALUE
 * pages, and each newly created page inflates adapter_view_pager and shows the drawable of the
 * next SliderItem from a counter that wraps around itemList. Each page object is the inflated view
 * itself, which isViewFromObject and destroyItem rely on.
 */
package com.app.learncab.Student.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.learncab.Student.R
import com.app.learncab.Student.datamodels.SliderItem

class IntroViewPagerAdapter(internal var context: Context,
                            internal var itemList: List<SliderItem>)

    : PagerAdapter() {
    internal var mLayoutInflater: LayoutInflater
    /**
     * Index of the next SliderItem to show, shared by every instantiateItem call; with 3 items,
     * pages created in the order 0,1,2,3 show items 0,1,2,0.
     */
    private  var pos:Int=0
    init {
        this.mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }



    override fun getCount(): Int {
        // A practically unbounded count means swiping never reaches an end.
        return Integer.MAX_VALUE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as View
    }
    internal class  ViewHolder {
        lateinit var itemImage: ImageView
        lateinit var sliderItem: SliderItem
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = ViewHolder()
        val itemView = mLayoutInflater.inflate(R.layout.adapter_view_pager, container, false)
        holder.itemImage= itemView.findViewById(R.id.img_slider)
        // Cycles through itemList independently of the pager position
        if(pos>itemList.size-1){
            pos=0
        }
        // itemList needs at least one element: when it is empty, pos resets to 0 and itemList[0]
        // throws.
        holder.sliderItem=itemList[pos]
        holder.itemImage.setImageDrawable(context.getDrawable(holder.sliderItem.imageDrawable))
        container.addView(itemView)
        holder.itemImage.scaleType= ImageView.ScaleType.FIT_XY
        pos++
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The root of adapter_view_pager must be a RelativeLayout, or this cast throws
        // ClassCastException.
        container.removeView(`object` as RelativeLayout)
    }



    override fun destroyItem(container: View, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
