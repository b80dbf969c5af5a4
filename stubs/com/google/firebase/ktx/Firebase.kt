// Stands in for com.google.firebase.ktx.Firebase from firebase-common-ktx (only 20.3.3+ is served, which
// would drag in a newer firebase-common). Only used as the receiver of Firebase.analytics.
package com.google.firebase.ktx

object Firebase
