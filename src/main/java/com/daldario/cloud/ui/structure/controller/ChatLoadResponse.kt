/*
 * Carries a chat load result as a DataStructure holding an optional Fragment and NRError, with
 * fragment reading back data.
 */
package com.daldario.cloud.ui.structure.controller

import androidx.fragment.app.Fragment
import com.daldario.cloud.core.utils.DataStructure
import com.daldario.cloud.core.utils.NRError

class ChatLoadResponse(
    fragment: Fragment?,
    error: NRError? = null,
) : DataStructure<Fragment>(
    data = fragment,
    error = error,
) {
    val fragment: Fragment?
        get() = data
}
