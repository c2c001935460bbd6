/*
 * Converts a TrackingTraits into the messenger's internal Traits model by copying each contact and
 * name field across one for one, with no checks or changes.
 */
package com.daldario.cloud.integration.messenger.tracking

import com.daldario.cloud.messenger.tracking.model.Traits

internal fun TrackingTraits.toInternalTraits(): Traits {
    return Traits(
        email = this.email,
        cellPhone = this.cellPhone,
        homePhone = this.homePhone,
        otherPhone = this.otherPhone,
        workPhone = this.workPhone,
        salutation = this.salutation,
        jobTitle = this.jobTitle,
        givenName = this.givenName,
        middleName = this.middleName,
        familyName = this.familyName
    )
}
