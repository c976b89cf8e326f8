/*
 * Returns the first stored Realm record of each settings type, saving a newly constructed record
 * first when the table is empty, so callers always get a non-null object.
 */
package com.telnetro.ibandplus.settings

import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.telnetro.ibandplus.data.model.realm.SmartAlarmSetting
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

open class SettingsUtil {
    companion object {
        fun lucidDreamSetting(): LucidDreamSetting {
            // When queryFirst finds nothing, a new default object is saved and then queried again.
            // The !! assumes the save stored a record.
            return LucidDreamSetting().queryFirst() ?: run {
                LucidDreamSetting().save()
                LucidDreamSetting().queryFirst()!!
            }
        }

        fun sleepImprovementSetting(): SleepImprovementSetting {
            return SleepImprovementSetting().queryFirst() ?: run {
                SleepImprovementSetting().save()
                SleepImprovementSetting().queryFirst()!!
            }
        }

        fun smartAlarmSetting(): SmartAlarmSetting {
            return SmartAlarmSetting().queryFirst() ?: run {
                SmartAlarmSetting().save()
                SmartAlarmSetting().queryFirst()!!
            }
        }
    }
}
