/*
 * Base for gRPC stubs; the self type S lets AbstractStub's copy methods return the subclass.
 */
package stub

import io.grpc.CallOptions
import io.grpc.Channel
import io.grpc.stub.AbstractStub

abstract class AbstractCallStub<S : AbstractCallStub<S>>(channel: Channel, callOptions: CallOptions) :
    AbstractStub<S>(channel, callOptions)
