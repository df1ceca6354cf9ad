package stub

import call.CallOptions
import call.Channel
import stubcore.BaseStub

/**
 * S is the subclass itself, declared as in class FooStub : AbstractCallStub<FooStub>.
 */
abstract class AbstractCallStub<S : AbstractCallStub<S>>(channel: Channel, callOptions: CallOptions) :
    BaseStub<S>(channel, callOptions)
