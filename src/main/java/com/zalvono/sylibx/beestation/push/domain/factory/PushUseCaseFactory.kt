/*
 * Builds a PushUseCase from the caller's configuration and push service manager. Unless the caller
 * passes its own, it also supplies storage, preferences and a notifier, each built from the
 * application context. The same database object goes to both the DSM and SNS repositories, so they
 * work against one store. A new RetrofitServiceManager is built on every call.
 */
package com.zalvono.sylibx.beestation.push.domain.factory

import android.content.Context
import com.zalvono.sylibx.beestation.push.PushServiceManager
import com.zalvono.sylibx.beestation.push.data.local.db.PushDatabase
import com.zalvono.sylibx.beestation.push.data.local.factory.PushDatabaseFactory
import com.zalvono.sylibx.beestation.push.data.local.preference.PushPreferences
import com.zalvono.sylibx.beestation.push.data.remote.manager.RetrofitServiceManager
import com.zalvono.sylibx.beestation.push.data.repository.DSMRepository
import com.zalvono.sylibx.beestation.push.data.repository.SNSRepository
import com.zalvono.sylibx.beestation.push.domain.DefaultPushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushNotifier
import com.zalvono.sylibx.beestation.push.domain.PushUseCase
import com.zalvono.sylibx.beestation.push.domain.model.BSPushConfiguration
import com.zalvono.sylibx.beestation.push.domain.model.sns.Notification

object PushUseCaseFactory {
    /**
     * Default arguments are evaluated on each call, so every call without a database argument runs
     * PushDatabaseFactory.create again. Passing an instance in, such as a test double, skips that
     * call.
     */
    fun create(
        context: Context,
        configuration: BSPushConfiguration,
        pushServiceManager: PushServiceManager,
        database: PushDatabase = PushDatabaseFactory.create(context.applicationContext),
        preferences: PushPreferences = PushPreferences(context.applicationContext),
        pushNotifier: PushNotifier<Notification> = DefaultPushNotifier(context.applicationContext),
    ): PushUseCase {
        return PushUseCase(
            context = context.applicationContext,
            configuration = configuration,
            pushServiceManager = pushServiceManager,
            retrofitServiceManager = RetrofitServiceManager(),
            dsmRepository = DSMRepository(
                database = database,
            ),
            snsRepository = SNSRepository(
                database = database,
            ),
            pushPreferences = preferences,
            pushNotifier = pushNotifier
        )
    }
}
