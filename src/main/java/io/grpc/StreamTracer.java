/*
 * Declares an abstract callback type with no state of its own. Subclasses must implement one
 * no-argument method, a cancellation hook that returns a StreamTracer, and many two-argument
 * methods. Each two-argument method pairs a payload of its own type with a shared zzabo argument.
 * streamClosed and outboundWireSize have empty bodies, so a subclass overrides them only when it
 * needs those events.
 */
package io.grpc;

import com.google.android.gms.internal.firebase_auth_api.zzabo;
import com.google.android.gms.internal.firebase_auth_api.zzack;
import com.google.android.gms.internal.firebase_auth_api.zzacm;
import com.google.android.gms.internal.firebase_auth_api.zzacn;
import com.google.android.gms.internal.firebase_auth_api.zzacp;
import com.google.android.gms.internal.firebase_auth_api.zzacs;
import com.google.android.gms.internal.firebase_auth_api.zzacu;
import com.google.android.gms.internal.firebase_auth_api.zzacv;
import com.google.android.gms.internal.firebase_auth_api.zzacz;
import com.google.android.gms.internal.firebase_auth_api.zzadb;
import com.google.android.gms.internal.firebase_auth_api.zzade;
import com.google.android.gms.internal.firebase_auth_api.zzadn;
import com.google.android.gms.internal.firebase_auth_api.zzadp;
import com.google.android.gms.internal.firebase_auth_api.zzadr;
import com.google.android.gms.internal.firebase_auth_api.zzadt;
import com.google.android.gms.internal.firebase_auth_api.zzadv;
import com.google.android.gms.internal.firebase_auth_api.zzadx;
import com.google.android.gms.internal.firebase_auth_api.zzaec;
import com.google.android.gms.internal.firebase_auth_api.zzaef;
import com.google.android.gms.internal.firebase_auth_api.zzaeh;
import com.google.android.gms.internal.firebase_auth_api.zzaej;
import com.google.android.gms.internal.firebase_auth_api.zzael;
import com.google.android.gms.tasks.OnTokenCanceledListener;

public abstract class StreamTracer {
  public abstract void zaa();

  public abstract void zza(zzack value, zzabo metadata);

  public abstract void zzb(zzacm value, zzabo metadata);

  public abstract void zzc(zzacn value, zzabo metadata);

  public abstract void zzd(zzacp value, zzabo metadata);

  public abstract void zze(zzacu value, zzabo metadata);

  public abstract void zzf(zzacv value, zzabo metadata);

  public abstract void zzg(zzacz value, zzabo metadata);

  public abstract void zzh(zzadb value, zzabo metadata);
  
  /**
   * The empty default means a subclass that ignores the close Status needs no override.
   */
  public void streamClosed(Status status) {}

  /**
   * The byte count is dropped unless a subclass overrides this, and nothing here checks that it is
   * non-negative.
   */
  public void outboundWireSize(long bytes) {}

  /**
   * Returns a StreamTracer, so an implementation may hand back itself or a different tracer after
   * registering the listener.
   */
  public abstract StreamTracer onCanceledRequested(final OnTokenCanceledListener event);

  public abstract void zzi(zzade value, zzabo metadata);

  public abstract void zzk(zzadn value, zzabo metadata);

  public abstract void zzl(zzadp value, zzabo metadata);

  public abstract void zzm(zzadr value, zzabo metadata);

  /**
   * Unlike its neighbours, this takes a plain String instead of a typed payload, still paired with
   * the zzabo argument.
   */
  public abstract void zzn(String methodName, zzabo metadata);

  public abstract void zzo(zzadt value, zzabo metadata);

  public abstract void zzp(zzadv value, zzabo metadata);

  public abstract void zzq(zzadx value, zzabo metadata);

  public abstract void zzr(zzaec value, zzabo metadata);

  public abstract void zzs(zzaef value, zzabo metadata);

  public abstract void zzt(zzaeh value, zzabo metadata);

  public abstract void zzu(zzaej value, zzabo metadata);

  public abstract void zzv(zzael value, zzabo metadata);

  public abstract void zzw(zzacs value, zzabo metadata);
}
