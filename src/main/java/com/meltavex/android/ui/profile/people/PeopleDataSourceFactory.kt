package com.meltavex.android.ui.profile.people

/**
 * What injekt hands PeopleProfileFragmentLazyInjection1 (AppModule registers it). The code that
 * reads it calls none of its members, so it has none.
 */
class PeopleDataSourceFactory
