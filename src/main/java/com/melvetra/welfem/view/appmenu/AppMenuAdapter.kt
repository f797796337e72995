/*
 * Builds the app menu rows for a member's access level and shows them in a RecyclerView. The
 * companion factory picks a level-specific head list and appends a shared tail of settings and
 * policy rows. The adapter maps each row's AppMenuItem type to one of four view types, and
 * onCreateViewHolder inflates a section, item or message holder for it. Each holder binds from
 * menuItems by position, and ItemHolder forwards taps to the optional OnItemClickListener.
 */
package com.melvetra.welfem.view.appmenu

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvetra.welfem.R
import com.melvetra.welfem.databinding.ItemAppmenuBinding
import com.melvetra.welfem.databinding.ItemAppmenuSectionBinding
import com.melvetra.welfem.setOnSingleClickListener

/**
 * Every holder reads menuItems directly, so the list must not change size without notifying the
 * adapter.
 */
class AppMenuAdapter(
    val menuItems: List<AppMenuItem>,
    private val itemClickListener: OnItemClickListener? = null
) : RecyclerView.Adapter<AppMenuAdapter.ViewHolder>() {

    /**
     * View-type codes and access-level codes reuse small integers but are separate numberings:
     * view types come from getItemViewType, and access levels are the caller's input to
     * createMemberMenu.
     */
    companion object {
        /** セクション */
        private const val SECTION = 0

        /** 矢印 */
        private const val ITEM_ARROW = 1

        /** アカウント情報編集ステータス表示 */
        private const val ITEM_STATUS_VALUE = 2

        /** 案内文章のみ */
        private const val ITEM_MESSAGE = 3

        /** 未登録 */
        private const val ACCESS_LEVEL_NON_MEMBER = 1

        /** 無料版会員 */
        private const val ACCESS_LEVEL_FREE_MEMBERSHIP = 2

        /** 有料版会員 */
        private const val ACCESS_LEVEL_PAID_MEMBERSHIP = 3

        /**
         * Example: level 2 gives 2 account rows plus the 6 common rows, 8 in all; level 1, the
         * default, gives 4 + 6 = 10; an unknown level such as 0 gives only the 6 common rows.
         */
        fun createMemberMenu(
            context: Context,
            accessLevel: Int = ACCESS_LEVEL_NON_MEMBER
        ): List<AppMenuItem> {
            val items = when (accessLevel) {
                ACCESS_LEVEL_NON_MEMBER -> createNonMemberMenu(context)
                ACCESS_LEVEL_FREE_MEMBERSHIP -> createFreeMembershipMenu(context)
                ACCESS_LEVEL_PAID_MEMBERSHIP -> createPaidMembershipMenu(context)
                else -> mutableListOf()
            }
            // Each level builder returns a MutableList so that the common rows can be appended to
            // it in place.
            items.addAll(createCommonMenu(context))
            return items
        }

        /**
         * The first row has no title and no link; it is the notice row, which MessageHolder shows
         * from its static layout.
         */
        private fun createNonMemberMenu(context: Context): MutableList<AppMenuItem> {
            return mutableListOf(
                AppMenuItem(null, null, AppMenuItem.NOTICE_MESSAGE, null),
                AppMenuItem(context.getString(R.string.section_account), null, AppMenuItem.SECTION, null),
                AppMenuItem(
                    context.getString(R.string.item_registration),
                    "https://wv.app-portal.example/registration-notyet.html", AppMenuItem.REGISTER_LOGIN, null
                ),
                AppMenuItem(
                    context.getString(R.string.item_login),
                    "https://wv.app-portal.example/login.html", AppMenuItem.REGISTER_LOGIN, null
                )
            )
        }

        /**
         * Free and paid members get the same two account rows from their builders.
         */
        private fun createFreeMembershipMenu(context: Context): MutableList<AppMenuItem> {
            return mutableListOf(
                AppMenuItem(context.getString(R.string.section_account), null, AppMenuItem.SECTION, null),
                AppMenuItem(
                    context.getString(R.string.item_edit_my_profile),
                    "https://wv.app-portal.example/account.html", AppMenuItem.WEB, null
                )
            )
        }

        private fun createPaidMembershipMenu(context: Context): MutableList<AppMenuItem> {
            return mutableListOf(
                AppMenuItem(context.getString(R.string.section_account), null, AppMenuItem.SECTION, null),
                AppMenuItem(
                    context.getString(R.string.item_edit_my_profile),
                    "https://wv.app-portal.example/account.html", AppMenuItem.WEB, null
                )
            )
        }

        private fun createCommonMenu(context: Context): MutableList<AppMenuItem> {
            return mutableListOf(
                AppMenuItem(
                    context.getString(R.string.section_app_settings),
                    null, AppMenuItem.SECTION, null
                ),
                AppMenuItem(
                    context.getString(R.string.item_app_settings_purpose),
                    null, AppMenuItem.GOAL_SETTING, null
                ),
                AppMenuItem(
                    context.getString(R.string.item_app_settings_notification),
                    null, AppMenuItem.SETTINGS_NOTIFICATION, null
                ),
                AppMenuItem(
                    context.getString(R.string.section_terms_and_policy),
                    null, AppMenuItem.SECTION, null
                ),
                AppMenuItem(
                    context.getString(R.string.item_terms_of_use),
                    "https://wv.app-portal.example/terms.html", AppMenuItem.WEB, null
                ),
                AppMenuItem(
                    context.getString(R.string.item_privacy_policy),
                    "https://wv.app-portal.example/privacy.html", AppMenuItem.WEB, null
                )
            )
        }
    }

    /**
     * Throws for a position outside menuItems, as list indexing does.
     */
    fun getItem(position: Int): AppMenuItem {
        return menuItems[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // ITEM_ARROW, ITEM_STATUS_VALUE and unknown codes all inflate the same item layout;
        // ItemHolder tells them apart in onBind through itemViewType.
        val holder = when (viewType) {
            SECTION -> {
                val view = inflater.inflate(R.layout.item_appmenu_section, parent, false)
                SectionHolder(view)
            }
            ITEM_ARROW -> {
                val view = inflater.inflate(R.layout.item_appmenu, parent, false)
                ItemHolder(view)
            }
            ITEM_STATUS_VALUE -> {
                val view = inflater.inflate(R.layout.item_appmenu, parent, false)
                ItemHolder(view)
            }
            // 案内文章のみ
            ITEM_MESSAGE -> {
                val view = inflater.inflate(R.layout.item_appmenu_recommendation_message, parent, false)
                MessageHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_appmenu, parent, false)
                ItemHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int = menuItems.size

    /**
     * Example: a SECTION row becomes view type 0 and an APP_VERSION row becomes 2, while any
     * unlisted type, such as WEB or GOAL_SETTING, becomes the arrow type 1.
     */
    override fun getItemViewType(position: Int): Int {
        // メニュー項目の種別を表示形式へ変換する
        return when (menuItems[position].type) {
            AppMenuItem.SECTION -> SECTION
            AppMenuItem.APP_VERSION -> ITEM_STATUS_VALUE
            // 案内文章のみ
            AppMenuItem.NOTICE_MESSAGE -> ITEM_MESSAGE
            else -> ITEM_ARROW
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(position)
    }

    /**
     * Each subclass binds from menuItems by position, so the adapter passes it only the position.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun onBind(position: Int)
    }

    /**
     * Inner so that it can read the enclosing adapter's menuItems.
     */
    inner class SectionHolder(itemView: View) : ViewHolder(itemView) {
        private val binding: ItemAppmenuSectionBinding = ItemAppmenuSectionBinding.bind(itemView)

        override fun onBind(position: Int) {
            val item = menuItems[position]
            binding.title.text = item.title
            // Bold is applied on every bind.
            binding.title.typeface = Typeface.DEFAULT_BOLD
        }
    }

    inner class ItemHolder(itemView: View) : ViewHolder(itemView) {
        val binding: ItemAppmenuBinding = ItemAppmenuBinding.bind(itemView)

        init {
            // Set once per holder in init; the position is read at tap time from adapterPosition,
            // so a recycled holder reports the row it currently shows.
            itemView.setOnSingleClickListener {
                // A row whose displayed title equals this fixed literal ignores taps.
                if (binding.title.text == "プレミアムプラン") {
                    return@setOnSingleClickListener
                }
                // With no listener given, taps do nothing.
                itemClickListener?.onItemClick(menuItems[adapterPosition], adapterPosition)
            }
        }

        override fun onBind(position: Int) {
            val item = menuItems[position]
            binding.title.text = item.title

            // bind item type ...
            when (itemViewType) {
                // getItemViewType gives ItemHolder only ITEM_ARROW or ITEM_STATUS_VALUE, so these
                // two branches cover each row it binds.
                ITEM_ARROW -> {
                    binding.arrow.visibility = View.VISIBLE
                    binding.status.visibility = View.GONE
                }
                ITEM_STATUS_VALUE -> {
                    binding.arrow.visibility = View.GONE
                    binding.status.visibility = View.VISIBLE
                    // statusValue is shown only on status rows, such as the app version row.
                    binding.status.text = item.statusValue
                }
            }

            // bind supported arrow, switch, recommendation message
            binding.recommendationTextView.visibility = if (item.recommendationVisibility) View.VISIBLE else View.GONE

            // Runs after the type branch, so on a paid-membership row it hides the arrow that the
            // ITEM_ARROW branch just showed and shows the switch instead; the recommendation text,
            // arrow and switch visibilities are all set on every bind because recycled holders
            // keep the state of the row they showed before.
            if (item.paidMembership) {
                binding.arrow.visibility = View.GONE
                binding.cancellationSwitch.visibility = View.VISIBLE
            } else {
                binding.cancellationSwitch.visibility = View.GONE
            }
        }
    }

    /**
     * The message layout is static, so there is nothing to bind.
     */
    inner class MessageHolder(itemView: View) : ViewHolder(itemView) {
        override fun onBind(position: Int) {}
    }

    /**
     * ItemHolder calls onItemClick with the tapped row and its adapter position.
     */
    interface OnItemClickListener {
        fun onItemClick(item: AppMenuItem, position: Int)
        fun onResendMailButtonClick()
    }
}
