/*
 * Binder interface with one call, exchangeMessenger, which hands a Messenger to the other side and
 * receives one back. Stub is the service-side base: onTransact unpacks the request parcel, calls
 * the subclass's exchangeMessenger and writes the reply. Proxy2 is the client side: it writes the
 * same layout into a parcel and sends it through the remote binder. Both sides identify the
 * interface by DESCRIPTOR, so the string must be identical in client and service.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public  interface RemoteService2 extends IInterface
{
	Messenger exchangeMessenger( Messenger messenger ) throws RemoteException;
	
	abstract public static class Stub extends Binder implements RemoteService2
	{
		private static final String DESCRIPTOR = "com.quanorix.ems2.core.remote.IRemoteService";

        private static final int TRANSACTION_exchangeMessenger = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub()
        {
        	// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
        	// return it directly to in-process callers.
        	this.attachInterface( this, DESCRIPTOR );
        }
        
        public static RemoteService2 asInterface( IBinder binder )
        {
            if ( ( binder == null ) )
            	return null;

            IInterface iface = binder.queryLocalInterface( DESCRIPTOR );
            
            if ( ( iface != null ) && ( iface instanceof RemoteService2 ) )
                return (RemoteService2) iface;

            // No local object under DESCRIPTOR means the binder lives in another process, so calls
            // go through a proxy that marshals parcels.
            return new Proxy2( binder );
        }
        
		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException
		{
			switch ( code )
	        {
	            case INTERFACE_TRANSACTION:
	            {	            
	                reply.writeString( DESCRIPTOR );
	                return true;
	            }
	
	            case TRANSACTION_exchangeMessenger:
	            {
	                // Rejects a parcel whose interface token differs from DESCRIPTOR before any
	                // argument is read.
	                data.enforceInterface( DESCRIPTOR );
	                Messenger _arg0;
	                // The int written by the proxy tells whether a Messenger follows: 1 means
	                // present, 0 means null.
	                if ( 0 != data.readInt() )
	                	_arg0 = Messenger.CREATOR.createFromParcel( data );
	                else
	                	_arg0 = null;
	                	
	                Messenger _result0 = exchangeMessenger( _arg0 );
	                
	                // The reply mirrors the request: exception header first, then the presence
	                // flag, then the Messenger.
	                reply.writeNoException();
	                
	                if ( _result0 != null )
	                {
	                    reply.writeInt( 1 );
	                    _result0.writeToParcel( reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
	                }
	                else
	                {
	                    reply.writeInt( 0 );
	                }
	                return true;
	            }
	        }
			
			return super.onTransact( code, data, reply, flags );
		}
		
		static class Proxy2 implements RemoteService2
		{
			private IBinder remote;

			Proxy2( IBinder binder )
			{
				remote = binder;
			}
			
			@Override
			public Messenger exchangeMessenger( Messenger messenger ) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				Messenger _result;
				
				try 
				{
					_data.writeInterfaceToken( DESCRIPTOR );
					
					if ( messenger != null )
					{
						_data.writeInt( 1 );
						messenger.writeToParcel( _data, 0 );
					}
					else
					{
						_data.writeInt( 0 );
					}
					
					// Flags 0 makes the call synchronous, so _reply is filled when transact
					// returns; readException throws if the service side recorded an exception.
					remote.transact( Stub.TRANSACTION_exchangeMessenger, _data, _reply, 0 );
					_reply.readException();
					
					if ( 0 != _reply.readInt() )
					{
						_result = Messenger.CREATOR.createFromParcel( _reply );
					}
					else
					{
						_result = null;
					}
				} 
				finally 
				{
					// Both parcels are returned to the pool even when the transaction throws.
					_reply.recycle();
					_data.recycle();
				}
				
				return _result;
			}

			@Override
			public IBinder asBinder()
			{
				return remote;
			}
			
			
		}
	}
}
